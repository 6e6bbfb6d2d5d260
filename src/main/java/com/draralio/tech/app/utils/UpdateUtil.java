/*
 * Keeps a static question-update flag and announces it on the default EventBus.
 * checkQuestionUpdate asks the server only for a logged-in user, stores the returned data string
 * as the flag and posts a QuestionUpdateEvent carrying the entity. clearQuestionUpdate posts an
 * event with data "0" without touching the stored flag. getVersion formats the app's version name
 * for display.
 */
package com.draralio.tech.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.orhanobut.logger.Logger;
import com.draralio.tech.app.eventbus.QuestionUpdateEvent;
import com.draralio.tech.common.entity.SingleDataEntity;
import com.draralio.tech.common.user.User;
import com.draralio.tech.net.rest.QuestionRest;
import com.draralio.tech.net.subscriber.NSubscriber;

import org.greenrobot.eventbus.EventBus;

public class UpdateUtil {

    /**
     * Flag values; clearQuestionUpdate posts the same "0" as a literal.
     */
    public static final String QUESTION_UPDATE_NO = "0";
    public static final String QUESTION_UPDATE_YES = "1";

    /**
     * Empty until the first successful check; static, so it is shared by all callers and reset
     * when the process restarts.
     */
    private static String mQuestionUpdate = "";

    public static String getQuestionInit() {
        return mQuestionUpdate;
    }

    public static void setQuestionInit(String mQuestionInit) {
        mQuestionUpdate = mQuestionInit;
    }

    public static void checkQuestionUpdate() {
        if (User.getInstance().isLogined()) {
            // Not logged in means no request and no event.
            QuestionRest.instance().questionUpdate(new NSubscriber<SingleDataEntity>() {
                @Override
                public void onError(Throwable e) {
                    Logger.e(e.getMessage());
                }

                @Override
                public void onNext(SingleDataEntity singleDataEntity) {
                    // The flag is stored before posting, so subscribers that read getQuestionInit
                    // see the new value.
                    setQuestionInit(singleDataEntity.getData());
                    QuestionUpdateEvent event = new QuestionUpdateEvent();
                    event.data = singleDataEntity;
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    public static void clearQuestionUpdate() {
        QuestionUpdateEvent event = new QuestionUpdateEvent();
        SingleDataEntity singleDataEntity = new SingleDataEntity();
        // Only the posted event says "0"; mQuestionUpdate keeps its last value.
        singleDataEntity.setData("0");
        event.data = singleDataEntity;
        EventBus.getDefault().post(event);
    }

    public static String getVersion(Context context) {
        if (context == null) {
            return "";
        }
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Splits at the last dot: "2.3.15" becomes "2.3(15)", and a name with no dot is
            // returned unchanged.
            int index = pi.versionName.lastIndexOf(".");
            String oldVer = pi.versionName;
            if (index == -1) {
                version = pi.versionName;
            } else {
                version = oldVer.substring(0, index) + "(" + oldVer.substring(index + 1, oldVer.length()) + ")";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup leaves the result as the empty string.
            e.printStackTrace();
        }
        return version;
    }
}
