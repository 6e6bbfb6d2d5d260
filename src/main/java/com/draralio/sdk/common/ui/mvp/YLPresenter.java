/*
 * Base presenter that its page attaches, after which it builds its model by reflection from its
 * own second type argument and links that model back to itself. The page is held weakly, so UI
 * work goes through doUITask or doUITaskOnShow, which run on the main thread and drop the work
 * once the page is gone. Work requested while the page is hidden waits in showTasks until onShow
 * runs it in submission order.
 */
package com.draralio.sdk.common.ui.mvp;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * presenter 基类: 由 YLBaseFragment 按泛型参数创建, 再按自己的第二个泛型参数创建 model。
 * ui 用弱引用持有页面
 */
public abstract class YLPresenter<UI extends YLBaseUI, M extends YLModel> {

    protected WeakReference<UI> ui;
    protected M model;

    /**
     * Bound to the main looper, so posts from any thread run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 页面不可见时提交的任务, 等到下次可见时按提交顺序执行
     */
    private final List<Runnable> showTasks = new ArrayList<>();

    /**
     * The model class is read from the runtime class: for P extends YLPresenter<HomePage,
     * HomeModel>, typeArgument returns HomeModel, and a new HomeModel gets presenter set to this;
     * if M is left as a type variable, model stays null.
     */
    @SuppressWarnings("unchecked")
    void attach(UI page) {
        ui = new WeakReference<>(page);
        Class<?> modelClass = typeArgument(getClass(), YLPresenter.class, 1);
        if (modelClass != null) {
            model = (M) newInstance(modelClass);
            model.presenter = this;
        }
    }

    /**
     * 页面创建时(onCreate)读取页面参数
     */
    protected void initIntentData() {
    }

    /**
     * 页面 View 创建后开始加载数据
     */
    protected void initData() {
    }

    protected void onDestroy() {
    }

    /**
     * 在主线程执行 task; 页面已回收时丢弃
     */
    public void doUITask(final Runnable task) {
        // The page is checked when the task runs, not when it is posted, so a page collected in
        // between skips it; ui is still null before attach, which also drops the task.
        Runnable guarded = () -> {
            if (ui != null && ui.get() != null) {
                task.run();
            }
        };
        // 已在主线程时立即执行: 调用方刚改过的列表在下一次布局之前就得到通知
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            handler.post(guarded);
        }
    }

    public void showToast(final String text) {
        doUITask(() -> {
            UI page = ui.get();
            // Skipped unless the page is a Fragment that still has a context and text is
            // non-empty.
            if (page instanceof Fragment && ((Fragment) page).getContext() != null && text != null && !text.isEmpty()) {
                Toast.makeText(((Fragment) page).getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 页面可见时在主线程执行 task; 不可见时先存起来, 等页面显示(onShow)时再执行
     */
    public void doUITaskOnShow(final Runnable task) {
        // Always posted, even from the main thread, so the task never runs inside the caller; a
        // collected page drops it.
        handler.post(() -> {
            UI page = ui == null ? null : ui.get();
            if (page == null) {
                return;
            }
            if (page.isShow()) {
                task.run();
            } else {
                showTasks.add(task);
            }
        });
    }

    void onShow() {
        // The list is emptied before any task runs, so each queued task runs at most once; tasks
        // submitted meanwhile are posted and are handled after this loop.
        List<Runnable> tasks = new ArrayList<>(showTasks);
        showTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /**
     * 从 clazz 往上找到 base 的直接子类, 取它写给 base 的第 index 个泛型参数
     */
    static Class<?> typeArgument(Class<?> clazz, Class<?> base, int index) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            // Stops at the first class whose generic superclass is base itself, so a subclass of a
            // concrete presenter still resolves through its parent.
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == base) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
                if (argument instanceof Class) {
                    return (Class<?>) argument;
                }
                if (argument instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) argument).getRawType();
                }
                return null;
            }
        }
        return null;
    }

    static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            // setAccessible lets a private no-argument constructor be used; a missing constructor
            // or one that throws ends as IllegalStateException naming the class.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
    }
}
