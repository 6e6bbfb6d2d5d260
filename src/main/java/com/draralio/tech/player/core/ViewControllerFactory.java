/*
 * Maps a player style to a new overlay controller, creating a fresh instance on every call. Any
 * style other than the five listed falls back to NormalViewController.
 */
package com.draralio.tech.player.core;

public class ViewControllerFactory {

    /**
     * 根据不同时创建不同的view controller 控制进度条等组件的展示
     * @return 进度条控制器
     */
    public static ViewController get(PlayerStyleType type) {
        ViewController viewController;
        // A null type makes this enum switch throw NullPointerException instead of reaching the
        // default branch.
        switch (type) {
            case SMALL:
                viewController = new SmallViewController();
                break;
            case SMALL_AD:
                viewController = new SmallViewAdController();
                break;
            case SMALL_HOME:
                viewController = new SmallViewHomeController();
                break;
            case TOPIC_DETAIL:
                viewController = new TopicDetailController();
                break;
            case SMALL_BLACK:
                viewController = new SmallViewBlackController();
                break;
            default:
                viewController = new NormalViewController();
        }
        // The controller is returned without init having been called. The small, home and topic
        // controllers set their fields in init, so it must be called with a parent before anything
        // else.
        return viewController;
    }
}
