/*
 * Checks when PasswordPromptView counts the typed password as valid for the chosen access level.
 * Each test builds its own view, so no state carries over between them.
 */
package com.dradara.esra.winst.licensing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradara.licensing.password.AccessLevelPassword;

import org.junit.Test;

public class PasswordPromptViewTest {

    @Test
    public void typedPasswordMustMatchTheSelectedLevel() {
        PasswordPromptView view = new PasswordPromptView();
        view.setSelectedPassword(new AccessLevelPassword("Service Engineer", "abc123"));
        view.setPassword("abc123");
        assertTrue(view.isPasswordValid());
        // The same letters in another case fail, so the match is case-sensitive.
        view.setPassword("ABC123");
        assertFalse(view.isPasswordValid());
    }

    @Test
    public void levelWithoutPasswordNeedsNone() {
        PasswordPromptView view = new PasswordPromptView();
        view.setSelectedPassword(new AccessLevelPassword("Operator", ""));
        view.setPassword("anything");
        assertTrue(view.isPasswordValid());
        // The typed text is still "anything"; swapping in a level whose password is null keeps it
        // valid, so null is treated like an empty password.
        view.setSelectedPassword(new AccessLevelPassword("Operator", null));
        assertTrue(view.isPasswordValid());
    }

    @Test
    public void nothingSelectedIsNeverValid() {
        PasswordPromptView view = new PasswordPromptView();
        view.setPassword("abc123");
        assertFalse(view.isPasswordValid());
    }
}
