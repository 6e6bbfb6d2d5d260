/*
 * Fetches domain configuration from each known init domain and applies the first successful answer
 * to Net's URL settings. request sends the same access key and platform parameters to the appinit
 * path of every entry in Net.getInitDomains, and answers arrive through NSubscriber2 callbacks.
 * The isReturn flag on the singleton makes only the first response whose code is "200" and whose
 * data is present take effect. Because the flag is never reset, answers to later calls of request
 * are ignored as well. DomainEntity and its nested types mirror the response body, and each value
 * replaces Net's setting only when it is non-null.
 */
package com.draralio.tech.app;

import com.draralio.sdk.ui.ad.NSubscriber2;
import com.draralio.sdk.ui.ad.Request;
import com.draralio.tech.provider.net.Net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DomainRequest extends Request {

    private static DomainRequest _instance;
    private boolean isReturn = false;
    /**
     * Lazy creation with a second check inside the lock; every call returns the same instance.
     */
    public static DomainRequest instance() {
        if(_instance == null){
            synchronized (DomainRequest.class){
                if(_instance == null) _instance = new DomainRequest();
            }
        }
        return _instance;
    }

    public void request(){
        // The iterator is raw, so each element is cast to String.
        Iterator iterator = Net.getInitDomains().iterator();
        while (iterator.hasNext()) {
            // The path is appended with its own leading slash, so a domain string ending in a
            // slash would produce a double slash.
            String url = (String) iterator.next() + "/boot/appinit";
            Map<String, String> params = new HashMap<>();
            params.put("access_key", "YOUR_ACCESS_KEY");
            params.put("platform", "android");
            // Each domain gets its own subscriber, but all of them share the singleton's isReturn
            // flag.
            request(url, true, params, new NSubscriber2<DomainEntity>() {
                @Override
                public void onNext(DomainEntity be) {
                    if (isReturn) return;
                    // Success needs the string code "200" and a data object; any other answer
                    // leaves isReturn false, so another domain's response can still win.
                    if (be.code.equals("200") && be.data != null) {
                        // The flag is set before the values are applied, so responses arriving
                        // later return at the first check.
                        isReturn = true;
                        DomainEntity.Data data = be.data;
                        if (data != null) {
                            String[] init_domain = data.getInit_domain();
                            // The new list replaces the domains that the next call of request will
                            // iterate.
                            if (init_domain != null) Net.setInitDomains(init_domain);

                            DomainEntity.Data.ServiceDomain serviceDomain = data.getService_domain();
                            if (serviceDomain != null) {
                                // Each service URL replaces Net's value only when it is non-null;
                                // getCommom returns the field named common.
                                String common = serviceDomain.getCommom();
                                if (common != null) Net.setNormalUrl(common);
                                String core = serviceDomain.getCore();
                                if (core != null) Net.setImpUrl(core);
                                String comment = serviceDomain.getComment();
                                if (comment != null) Net.setCommentUrl(comment);
                                String adconf = serviceDomain.getAdconf();
                                if (adconf != null) Net.setAdConfigUrl(adconf);
                                String mini = serviceDomain.getMini();
                                if (mini != null) Net.setMiniUrl(mini);
                                String h5 = serviceDomain.getH5();
                                if (h5 != null) Net.setH5Url(h5);
                            }

                            // The report and ad domains follow the same rule: null keeps Net's
                            // current value.
                            String reportDomain = data.getReport_domain();
                            if (reportDomain != null)
                                Net.setReportUrl(reportDomain);

                            String adDomain = data.getAd_domain();
                            if (adDomain != null) Net.setAdUrl(adDomain);
                        }
                    }
                }

                // Failures are ignored and leave isReturn unchanged, so another domain may still
                // supply the configuration.
                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    /**
     * boot/appinit 接口返回的域名配置
     */
    public class DomainEntity {

        /**
         * Kept as a string and compared with "200" in request.
         */
        private String code;
        private String msg;
        private Data data;
        private String logid;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getLogid() {
            return logid;
        }

        public void setLogid(String logid) {
            this.logid = logid;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Groups the service URLs in ServiceDomain alongside the single report and ad domains and
         * the init domain list that replaces Net's list.
         */
        class Data {
            private ServiceDomain service_domain;
            private String report_domain = "";
            private String ad_domain = "";
            /**
             * When this is null, request keeps Net's existing init domain list.
             */
            private String[] init_domain;

            public ServiceDomain getService_domain() {
                return service_domain;
            }

            public void setService_domain(ServiceDomain service_domain) {
                this.service_domain = service_domain;
            }

            public String getReport_domain() {
                return report_domain;
            }

            public void setReport_domain(String report_domain) {
                this.report_domain = report_domain;
            }

            public String getAd_domain() {
                return ad_domain;
            }

            public void setAd_domain(String ad_domain) {
                this.ad_domain = ad_domain;
            }

            public String[] getInit_domain() {
                return init_domain;
            }

            public void setInit_domain(String[] init_domain) {
                this.init_domain = init_domain;
            }

            /**
             * setCommom and getCommom read and write the field named common; the other accessors
             * match their field names.
             */
            class ServiceDomain {
                private String common = "";
                private String core = "";
                private String comment = "";
                private String adconf = "";
                private String mini = "";
                private String h5 = "";

                public void setCommom(String common) {
                    this.common = common;
                }

                public String getCommom() {
                    return common;
                }


                public void setCore(String core) {
                    this.core = core;
                }

                public String getCore() {
                    return core;
                }


                public void setComment(String comment) {
                    this.comment = comment;
                }

                public String getComment() {
                    return comment;
                }

                public void setAdconf(String adconf) {
                    this.adconf = adconf;
                }

                public String getAdconf() {
                    return adconf;
                }

                public String getMini() {
                    return mini;
                }

                public void setMini(String mini) {
                    this.mini = mini;
                }

                public String getH5() {
                    return h5;
                }

                public void setH5(String h5) {
                    this.h5 = h5;
                }
            }
        }
    }

}
