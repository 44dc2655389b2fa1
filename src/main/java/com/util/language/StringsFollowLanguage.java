package com.util.language;

import android.content.Context;
import android.content.res.Configuration;

import com.milerix.MySharedPreferences;

import java.util.Locale;

/** Strings in the language chosen in the settings, whatever the system language is. */
public class StringsFollowLanguage {
	/** Locales of the language switches 0 to 8. */
	private static final Locale[] LOCALES = {Locale.CHINESE, Locale.ENGLISH, Locale.FRENCH,
			new Locale("es"), new Locale("pl"), Locale.ITALIAN, Locale.GERMAN, new Locale("pt"), new Locale("nl")};

	private static Context applicationContext;
	private static Context languageContext;

	public static void setApplicationContext(Context context) {
		applicationContext = context;
	}

	/** Takes the saved language switch. */
	public static void initLanguage(Context context) {
		setLanguage(context, new MySharedPreferences(context).getLanguageSwitch());
	}

	/** Strings follow this language switch from now on. */
	public static void setLanguage(Context context, int languageSwitch) {
		Locale locale = languageSwitch >= 0 && languageSwitch < LOCALES.length ? LOCALES[languageSwitch] : Locale.ENGLISH;
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(locale);
		languageContext = context.getApplicationContext().createConfigurationContext(configuration);
	}

	public static String getString(int id) {
		if (languageContext == null) {
			initLanguage(applicationContext);
		}
		return languageContext.getString(id);
	}
}
