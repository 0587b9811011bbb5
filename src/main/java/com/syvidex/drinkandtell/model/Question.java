package com.syvidex.drinkandtell.model;

import android.text.TextUtils;

/**
 * One question card: its pack, its text and two or four answers. Gson stores it by field name.
 */
public class Question {

    public Category category;
    private String content;
    private String option1;
    private String option2;
    private String option3;
    private String option4;

    public Question(Category category, String content, String o1, String o2, String o3, String o4) {
        this.category = category;
        this.content = content;
        this.option1 = o1;
        this.option2 = o2;
        this.option3 = o3;
        this.option4 = o4;
    }

    public String getContent() {
        return content;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    /**
     * True when the third and fourth answers are both there.
     */
    public boolean hasFourOptions() {
        return !TextUtils.isEmpty(option3) && !TextUtils.isEmpty(option4);
    }
}
