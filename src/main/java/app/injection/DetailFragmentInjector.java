package app.injection;

import app.survey.ReportFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un ReportFragment con las dependencias declaradas
 */
public abstract class DetailFragmentInjector extends AndroidInjector.Builder<ReportFragment> {}
