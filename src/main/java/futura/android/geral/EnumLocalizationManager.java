package futura.android.geral;

import java.util.Locale;

import futura.android.application.br.ApplicationContext;

/**
 * Enum labels come from string resources (see Tipos); init() makes the JVM default locale the one
 * those resources were resolved for, so case changes and formats done on the labels without an
 * explicit Locale follow the same language. Must run after ApplicationContext.init.
 */
public class EnumLocalizationManager {

    @SuppressWarnings("deprecation")
    public static void init() {
        Locale.setDefault(ApplicationContext.get().getResources().getConfiguration().locale);
    }
}
