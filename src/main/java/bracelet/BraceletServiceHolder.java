package bracelet;

import android.app.Application;

import app.survey.OptionalSurveyFragment;

import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import manager.BraceletManager;

/**
 * The application's hold on the bracelet: the bound service, its listener and its manager, kept
 * statically so that every screen reaches the same ones.
 */
public class BraceletServiceHolder extends Application {
    /** Set when the service is bound (bracelet2.BraceletActivity), cleared when it drops. */
    public static ZhBraceletService service;
    public static OptionalSurveyFragment listener;
    public static BraceletManager braceletManager;
}
