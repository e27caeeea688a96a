package app.injection;

import app.survey.ReportFragment;

/**
 * Esta clase permite inyectar un ReportFragment con las dependencias declaradas
 */
public abstract class DetailFragmentInjector extends ig.a_2.a_3<ReportFragment> {}
