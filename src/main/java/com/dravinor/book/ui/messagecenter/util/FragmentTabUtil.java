/*
 * Returns the fragment already in the FragmentManager under a tag, by default the class's simple
 * name. If there is none, it makes a new instance of the BaseFragment subclass by reflection, with
 * a Bundle built from key/value pairs. A new fragment is not added to the manager here.
 */
package com.dravinor.book.ui.messagecenter.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dravinor.book.base.BaseFragment;

import java.io.Serializable;

public class FragmentTabUtil {

	public static Fragment newFragmentIfNotExist(FragmentManager fm,
			Class<? extends BaseFragment> clz, String tag, Object... args) {
		Fragment f = fm.findFragmentByTag(tag == null ? clz.getSimpleName()
				: tag);
		if (f == null) {

			try {
				f = (Fragment) Class.forName(clz.getName()).newInstance();
				if (args != null) {

					Bundle b = new Bundle();
					// The args alternate a String key and a Serializable or Parcelable value, for
					// example ("id", 5, "name", "x"). Other value types throw RuntimeException,
					// and an odd count fails at args[i + 1].
					for (int i = 0; i < args.length; i += 2) {
						if (i < args.length) {
							Object obj = args[i + 1];
							if (obj instanceof Serializable) {
								b.putSerializable((String) args[i],
										(Serializable) obj);
							} else if (obj instanceof Parcelable) {

								b.putParcelable((String) args[i],
										(Parcelable) obj);
							} else {
								throw new RuntimeException(
										"unsuport parameter type");
							}

						}
					}
					f.setArguments(b);

				}

			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}
		return f;
	}

}
