/*
 * Tests CreateAction with a checker whose answer can be switched and an action that counts its
 * create calls. The tests cover creating through the action event, enabling and tooltips following
 * the checker, and the case without a checker.
 */
package com.dradara.brick.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.junit.Test;

import com.dradara.encrypted.AccessChecker;

public class CreateActionTest {

	private static class SwitchChecker extends AccessChecker {
		boolean allowed;

		@Override
		public boolean check() {
			if (!allowed) {
				// The cause set here is what the action is expected to show as its tooltip while
				// it is disabled.
				setCause("No licence");
			}
			return allowed;
		}
	}

	private static class CountingAction extends CreateAction {
		int created;

		CountingAction(AccessChecker checker) {
			super("Tools", checker);
		}

		@Override
		public void create() {
			created++;
		}
	}

	@Test
	public void choosingTheActionCreatesThroughPerformAction() {
		CountingAction action = new CountingAction(null);
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "x"));
		assertEquals(1, action.created);
		assertEquals("Tools", action.getActionCategory());
	}

	@Test
	public void refreshFollowsTheCheckerAndShowsItsCause() {
		SwitchChecker checker = new SwitchChecker();
		CountingAction action = new CountingAction(checker);
		action.putValue(Action.SHORT_DESCRIPTION, "Opens the tool");

		action.refresh();
		assertFalse(action.isEnabled());
		assertEquals("No licence", action.getValue(Action.SHORT_DESCRIPTION));

		checker.allowed = true;
		action.refresh();
		assertTrue(action.isEnabled());
		// The tooltip given before the first refresh must come back once the checker allows again.
		assertEquals("Opens the tool", action.getValue(Action.SHORT_DESCRIPTION));
		assertEquals(checker, action.getChecker());
	}

	@Test
	public void anActionWithoutCheckerIsAlwaysEnabled() {
		CountingAction action = new CountingAction(null);
		// Disabled by hand first, so the assert shows that refresh itself enables the action.
		action.setEnabled(false);
		action.refresh();
		assertTrue(action.isEnabled());
	}
}
