/*
 * Read-only question text, its options and the answer.
 */
package com.draralio.tech.app.entity.knowledge;

import java.io.Serializable;
import java.util.List;

/**
 * 知识题：题干、选项和正确答案（从1开始的选项序号）
 */
public class KnowledgeQuestionEntity implements Serializable {
    private String text;
    private List<String> option;
    private String question_answer;

    public String getText() {
        return text;
    }

    public List<String> getOption() {
        return option;
    }

    /**
     * A 1-based option number kept as a string, so an answer of "2" points at getOption().get(1).
     */
    public String getQuestion_answer() {
        return question_answer;
    }
}
