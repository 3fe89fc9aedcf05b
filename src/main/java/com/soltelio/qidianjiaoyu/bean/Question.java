/*
 * Read-only text, answer and date strings. Being Serializable, an instance can be passed whole
 * wherever Java serialization is used.
 */
package com.soltelio.qidianjiaoyu.bean;

import java.io.Serializable;

public class Question implements Serializable {
    private String text;
    private String answer;
    private String date;

    public String getText() {
        return text;
    }

    public String getAnswer() {
        return answer;
    }

    public String getDate() {
        return date;
    }
}
