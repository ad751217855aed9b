/*
 * Opens page 3 of the Learn tab through LearnTabBase and checks that its button starts
 * StudyPlanTestActivity with no extras.
 */
package com.valvidor.kopapp.fragment;

import android.content.Intent;

import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.StudyPlanTestActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LearnTestFragmentTest extends LearnTabBase {

    /** The 学习测试 page's button opens the level test: StudyPlanTestActivity with no extras. */
    @Test
    public void testButtonOpensLevelTest() {
        openLearnPage(3);
        click(activity, R.id.learn_test_btn);
        Intent intent = nextStarted();
        assertEquals(StudyPlanTestActivity.class.getName(), intent.getComponent().getClassName());
        // getExtras is null only when the intent carries no extras at all.
        assertNull(intent.getExtras());
    }
}
