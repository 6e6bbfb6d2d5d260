/*
 * Feeds NSubscriber three BaseEntity envelopes built with Gson, with retcodes 200, 500 and 410,
 * through onNext, and records which callback each one reaches. A user is logged in first, so the
 * test can see that 500 leaves the login in place while 410 ends it. No envelope here reaches
 * onError.
 */
package com.draralio.tech.provider.net.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The response envelope: "200" is success, anything else a failure, and "410" also logs the user out. */
@RunWith(RobolectricTestRunner.class)
public class NSubscriberTest {

    /**
     * Callback names in arrival order, each tagged with the retcode that caused it.
     */
    private final List<String> calls = new ArrayList<>();

    private final NSubscriber<BaseEntity> subscriber = new NSubscriber<BaseEntity>() {
        @Override
        protected void onSuccess(BaseEntity entity) {
            calls.add("ok " + entity.getRetcode());
        }

        @Override
        protected void onFail(BaseEntity entity) {
            calls.add("fail " + entity.getRetcode());
            // Calling super keeps the base class's failure handling in the chain after the call is
            // recorded.
            super.onFail(entity);
        }

        @Override
        public void onError(Throwable e) {
            calls.add("error");
        }
    };

    private static BaseEntity envelope(String retcode) {
        // Only retcode varies. The other envelope fields are fixed.
        return new Gson().fromJson("{\"retcode\":\"" + retcode + "\",\"retmsg\":\"\",\"last_pg\":\"1\",\"logid\":\"x\"}", BaseEntity.class);
    }

    @Test
    public void okFailAndExpired() {
        Preference.instance().init(RuntimeEnvironment.getApplication());
        UserEntity user = new UserEntity();
        user.userid = "7";
        user.yltoken = "token-7";
        user.nickname = "小明";
        User.getInstance().login(user);
        assertTrue(User.getInstance().isLogined());

        subscriber.onNext(envelope("200"));
        subscriber.onNext(envelope("500"));
        // Checked between the two failures: a plain failure such as 500 keeps the user logged in.
        assertTrue(User.getInstance().isLogined());
        subscriber.onNext(envelope("410"));

        // 410 arrives at onFail like any other failure. The logout is the only extra effect.
        assertEquals(List.of("ok 200", "fail 500", "fail 410"), calls);
        assertFalse(User.getInstance().isLogined());
    }
}
