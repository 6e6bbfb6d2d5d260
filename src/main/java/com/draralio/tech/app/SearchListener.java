/*
 * Callback that takes a search word and a type string; the four constants supply type values.
 */
package com.draralio.tech.app;

public interface SearchListener {
    void search(String word,String type);

    String MAUNAL = "manual";
    String HOT = "hot";
    String HISTORY = "history";
    String SUGESSTION = "suggestion";
}
