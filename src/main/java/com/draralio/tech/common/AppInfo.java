/*
 * Holds process-wide settings in a lazily created singleton: a type string and a Request bundle of
 * three URL strings. init stores both only on its first call and ignores later calls. The setters
 * can still overwrite either value at any time, so getType and getRequest return whatever was set
 * last.
 */
package com.draralio.tech.common;

public class AppInfo {


    private static AppInfo _instance = null;

    private AppInfo(){}

    /**
     * The lock is taken only while _instance is still null. The second null check inside it stops
     * two threads that both saw null from each creating an object.
     */
    public static AppInfo instance() {
        if (_instance == null) {
            synchronized (AppInfo.class) {
                if (_instance == null) {
                    _instance = new AppInfo();
                }
            }
        }
        return _instance;
    }


    private boolean mInited = false;
    private String mType;

    private Request mRequest;

    public void init(String type, Request request) {
        // After the first call, init does nothing, even with different arguments; use setType or
        // setRequest to change the values later.
        if (mInited) {
            return;
        }
        mInited = true;
        mType = type;
        mRequest = request;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public Request getRequest() {
        return mRequest;
    }

    public void setRequest(Request request) {
        mRequest = request;
    }


    /**
     * A plain holder of three URL strings. Each field stays null until its setter is called.
     */
    public static class Request {

        private String normalUrl;
        private String impUrl;
        private String checkUrl;

        public String getNormalUrl() {
            return normalUrl;
        }

        public void setNormalUrl(String normalUrl) {
            this.normalUrl = normalUrl;
        }

        public String getImpUrl() {
            return impUrl;
        }

        public void setImpUrl(String impUrl) {
            this.impUrl = impUrl;
        }

        public String getCheckUrl() {
            return checkUrl;
        }

        public void setCheckUrl(String checkUrl) {
            this.checkUrl = checkUrl;
        }
    }

}
