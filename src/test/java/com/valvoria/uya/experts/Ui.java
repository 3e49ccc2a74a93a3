package com.valvoria.uya.experts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvoria.uya.fragment.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test support for this folder: the screens it opens and closes, the main screens' pages. */
final class Ui {

	private static final List<ActivityController<?>> opened = new ArrayList<>();

	private Ui() {
	}

	/** Starts a screen (intent may be null); closeAll closes it. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Closes the screens that open started, newest first, so that none listens to EventBus any more. */
	static void closeAll() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
		opened.clear();
	}

	/** Closes one screen that open started, so that it no longer takes the EventBus replies meant for the next. */
	static void close(Activity activity) {
		for (int i = opened.size() - 1; i >= 0; i--) {
			if (opened.get(i).get() == activity) {
				opened.remove(i).pause().stop().destroy();
			}
		}
	}

	/** The view of the main screen's page at a FragmentFactory position. */
	static View page(int position) {
		return FragmentFactory.createFragment(position).getView();
	}
}
