/*
 * Gson fills this reply by matching JSON keys to the private field names through reflection. The
 * fields must therefore keep those exact names, and getters are the only access. A key missing
 * from the JSON leaves its field null, or 0 for ctype. Callers must handle null lists and null
 * material values.
 */
package com.draralio.sdk.ui.ad;

import java.util.List;

/**
 * Answer of the ad host ("s?"), parsed by Gson by field name. Only ctype 4 with at least one
 * material becomes an AdEntity.
 */
public class MTAdEntity {

    private int ctype;
    /**
     * Can be null or empty. The getter returns this list itself, not a copy.
     */
    private List<Metarial> mtls;
    private String tview;
    /**
     * Both URL lists are returned as parsed, so each may be null when the reply omits it.
     */
    private List<String> monitor_url;
    private List<String> click_m_url;

    public int getCtype() {
        return ctype;
    }

    public List<Metarial> getMtls() {
        return mtls;
    }

    public String getTview() {
        return tview;
    }

    public List<String> getMonitor_url() {
        return monitor_url;
    }

    public List<String> getClick_m_url() {
        return click_m_url;
    }

    /**
     * One creative: p0 title, p1/p5 subtitle, p6 image, p9 landing page, p11 download url, p15
     * icon, p16 video, p19 deeplink.
     */
    public static class Metarial {
        /**
         * Every p field is a plain string taken straight from the JSON key of the same name. Any
         * of them may be null.
         */
        private String p0;
        private String p1;
        private String p5;
        private String p6;
        private String p9;
        private String p11;
        private String p15;
        private String p16;
        private String p19;

        public String getP0() {
            return p0;
        }

        public String getP1() {
            return p1;
        }

        public String getP5() {
            return p5;
        }

        public String getP6() {
            return p6;
        }

        public String getP9() {
            return p9;
        }

        public String getP11() {
            return p11;
        }

        public String getP15() {
            return p15;
        }

        public String getP16() {
            return p16;
        }

        public String getP19() {
            return p19;
        }
    }
}
