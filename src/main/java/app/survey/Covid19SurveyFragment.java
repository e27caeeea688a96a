package app.survey;

import app.viewmodel.SurveyViewModel2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.helpers.AppLogUtil;
import app.crashreport.ResultDispatcher;
import callbacks.CallbackDispatcher;

import com.google.android.material.snackbar.Snackbar;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Stepper fragment for one survey. Answers collect in sqMapList until trySubmit sends them on the
 * last step. The host context must implement SurveyEventListener.
 */
public class Covid19SurveyFragment extends BaseFragment{
    public interface SurveyEventListener{

        void onSurveySubmitted();

        void onSurveyCancelled2();

        void onStepChanged2(int step);

        void onValueOutOfRange2(float val, float min, float max);
    }

    public Observer<List<SurveyQuestion>> surveyQuestionsObserver = new CallbackDispatcher(this, 13);

    public static final int defaultFlag = 0;

    public SurveyEventListener listener;

    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new ResultDispatcher(this, 12);

    public ViewModelProvider.Factory viewModelFactory;

    @Override
    public void nextButtonStep(int viewId, int position, View view, String questionType,
                                  int encounterType, int answerType, int questionCode, int groupCode,
                                  final int minValue, int maxValue){
        // Binds the next button of the step at this position. The label reads "finish" only when
        // position is the last index, i.e. size() - 1.
        Button nItem = view.findViewById(R.id.button_next);

        nItem.setText(
                ((Integer)position).intValue() == size() - 1? getString(R.string.lbl_frag_survey_detail_btn_next_finish_survey)
                        : getString(R.string.lbl_frag_survey_detail_btn_next_next_step));

        // Variant 0 makes NextStepClickListener4 treat this fragment as a Covid19SurveyFragment
        // and call trySubmit.
        nItem.setOnClickListener(new NextStepClickListener4(this,
                                position, questionType, view, viewId, minValue, maxValue, encounterType, questionCode, 0));
    }

    @Override
    public void prevButtonStep(int viewId, final int position, View view, final String questionType,
                                  final int encounterType, int answerType, int questionCode, int groupCode, int minValue, int maxValue){

        Button pItem = view.findViewById(R.id.button_prev);

        // Position 0 gets the cancel label; every later step gets the previous-step label.
        pItem.setText(position != 0?
                getString(R.string.lbl_frag_survey_detail_btn_prev_previous_step): getString(R.string.lbl_frag_survey_detail_btn_prev_cancel));

        view.findViewById(R.id.button_prev)
                .setOnClickListener(new SurveyAnswerClickListener2(this, position, questionType, view,
                        viewId, encounterType, 0));
    }


    /**
     * Submits only when isLastItem is true and isFinal is false; any other combination returns
     * without effect.
     */
    public final void trySubmit(boolean isLastItem, boolean isFinal){
        if(!isLastItem || isFinal) return;
        // onActivityCreated always puts survey_id into the map first, so a size of 1 means no
        // question has been answered yet, and the user only gets a validation snackbar.
        if(sqMapList.size() > 1) {
            // The timestamp is UTC in the "yyyy-MM-dd'T'HH:mm:ss" form without a zone suffix. The
            // formatter is local to the call, so it is never shared between threads.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date s = new Date();
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            SurveyEncounterAnswerHeader item = new SurveyEncounterAnswer("timestamp", df.format(s), 0);
            sqMapList.put(item.name, item);
            // Default answers are added after the timestamp, so the map handed over already holds
            // both survey_id and the timestamp.
            surveysDetailsViewModel.addDefaultAnswers(sqMapList, encounterType);
            Snackbar.make(verticalStepperView, R.string.lbl_send_survey_finish, -1).k();
            saveOrUpdatePersonSurveyFillOutCount();
            if (listener != null)
                listener.onSurveySubmitted();
        } else {
            Snackbar.make(verticalStepperView, R.string.lbl_validate_send_survey, -1).k();
            return;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        initPreferences();
        shimmerViewContainer.b();
        shimmerViewContainer.animate();
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle. Missing keys default to survey 1, encounter type 15 and a fill-out
        // limit of 1000.
        Bundle bundle = getArguments();
        surveyId = bundle.getInt("surveyId", 1);
        encounterType = bundle.getInt("encounterType",15);
        surveyFillOutLimit = bundle.getInt("surveyFillOutLimit", 1000);

        // A fresh map on each call drops answers from any earlier view of this fragment.
        sqMapList = new HashMap<>();
        // Add survey_id first
        SurveyEncounterAnswerHeader mItem = new SurveyEncounterAnswer("survey_id", String.valueOf(surveyId), 0);
        sqMapList.put(mItem.name, mItem);

        // look up the view model in the store under its default key, creating it with the factory if missing
        ViewModelProvider.Factory factory = this.viewModelFactory;
        ViewModel viewModel = new ViewModelProvider(this, factory).get(SurveyViewModel2.class);
        surveysDetailsViewModel = (SurveyViewModel2) viewModel;
        surveysDetailsViewModel.loadSurveys(surveyId, false);
        // Observing with the view lifecycle owner ties both observers to the fragment's view
        // rather than to the fragment itself.
        surveysDetailsViewModel.questions.observe(getViewLifecycleOwner(), surveyQuestionsObserver);
        surveysDetailsViewModel.getFillOutCount(surveyId).observe(getViewLifecycleOwner(), fillOutCountObserver);
    }

    @Override
    public void onAttach(@NonNull Context context){
        super.onAttach(context);
        // Fails fast at attach time, so listener is non-null for any attached fragment unless it
        // is cleared elsewhere.
        if (!(context instanceof SurveyEventListener)) {
            throw new RuntimeException(context.toString() + " must implement OnCovid19ConfirmedSurveyEventListener");
        }
        listener = (SurveyEventListener) context;
        prefs = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // This value is overwritten by the "encounterType" argument in onActivityCreated.
        encounterType = 15;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState){
        View inflate = inflater.inflate(R.layout.fragment_survey_covid19_confirmed, parent,false);
        dagger.android.support.AndroidSupportInjection.inject(this);
        shimmerViewContainer = inflate.findViewById(R.id.sfl_frag_covid19_confirmed_survey);
        return inflate;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){
        // verticalStepperView must be set here, before any click reaches trySubmit, which passes
        // it to Snackbar.
        verticalStepperView = v.findViewById(R.id.vsv_frag_covid19_confirmed_survey);
    }
}
