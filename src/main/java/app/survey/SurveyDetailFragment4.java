/*
 * Abstract survey fragment that feeds a vertical stepper: it reports the step count, titles and
 * summaries, and for each position builds a step view whose input widget depends on the question's
 * type string. Questions come from sqList and earlier answers from sqMapList, which prefill each
 * widget. The stepper asks for each step through onCreateCustomView, which first stores the step's
 * container and title views in fields, then calls a set*Question builder that fills them. Every
 * builder ends by calling the subclass's nextButtonStep and prevButtonStep with the question's ids
 * and a numeric range, so what moving between steps does is left to the subclass. Date, time and
 * date-time answers are chosen in platform dialogs and written as text into the step's TextView,
 * and saveOrUpdatePersonSurveyFillOutCount raises an in-memory fill-out count and submits a new
 * record for the current person through the view model's repository.
 */
package app.survey;

import app.device.EnumNames;
import app.device.ConstantNames;
import app.device.ConversionUtils;
import app.device.MeterUtils;
import app.adapter.DateTimeClickListener;
import app.adapter.ReportClickListener;
import app.adapter.SurveyOptionClickListener;
import app.health.listeners.DialogOptionListener;
import app.prefs.ui.ItemSource;
import app.prefs.ui.StepperContainer;
import app.survey.data.PersonSurveyFillOutRepository;
import app.viewmodel.SurveyViewModel2;



import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.SurveyQuestionCodedChoice;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import moe.feng.common.stepperview.VerticalStepperView;

/**
 * Subclasses must assign sqList, sqMapList, surveysDetailsViewModel, verticalStepperView and
 * numberOfQuestions before the stepper asks for titles, summaries or views, since those methods
 * read them without null checks.
 */
public abstract class SurveyDetailFragment4 extends Fragment implements ItemSource {

    /**
     * Questions in stepper order; a step's position is its index in this list.
     */
    public List<SurveyQuestion> sqList;
    /**
     * Saved answers keyed by the question id as text, such as "12", for Boolean, Coded, Text,
     * Numeric and Spinner_Numeric questions, but by id plus "#" plus type, such as "12#Date", for
     * Date, Datetime and Time questions; an answer stored under the other form is not found and
     * the widget starts empty.
     */
    public Map<String, SurveyEncounterAnswerHeader> sqMapList;
    public SurveyViewModel2 surveysDetailsViewModel;
    public ShimmerFrameLayout shimmerViewContainer;
    /**
     * Read by getSummary to tell which steps lie before the current one.
     */
    public VerticalStepperView verticalStepperView;
    /**
     * Returned by size(); positions at or beyond sqList's size get an empty title and a step with
     * no input widget.
     */
    public int numberOfQuestions;
    public int encounterType = 1;
    /**
     * Replaced on every onCreateCustomView call with the container of the step being built; the
     * set*Question methods add into whatever it holds at that moment.
     */
    public LinearLayout containerLayout;
    /**
     * Must be assigned before initPreferences runs.
     */
    public SharedPreferences prefs;
    public PersonSurveyFillOutCount currentPsfoc;
    public String currentPersonUUID;
    public String currentPersonDocumentId;
    public TextView titleText;
    public int surveyId;
    public int surveyFillOutLimit;
    /**
     * Raised in memory by saveOrUpdatePersonSurveyFillOutCount before the value is sent, so it
     * counts each submitted fill-out.
     */
    public int currentFillOutCount;
    public boolean isMeasurementLimitEnabled;

    @Override
    public void onShow(int position) {

    }

    @Override
    public void onHide(int position) {
    }

    @Override
    public CharSequence getTitle(int position) {
        String title = "";
        // Only the iteration where i equals position does any work, so a position outside the list
        // returns the empty title.
        for (int i = 0; i < sqList.size(); i++) {
            if (i == position) {
                title = sqList.get(position).getQuestionName();
                // Names of 70 or more characters are cut to their first 70 characters plus " ...";
                // a 100-character name becomes 74 characters, and one of exactly 70 keeps all its
                // text and still gets the suffix.
                if (title.length() > 69) {
                    title = title.substring(0, 70) + " ...";
                }
            }
        }
        return title;
    }

    @Override
    public CharSequence getSummary(int position) {
        // Steps before the stepper's current step get the answered label and the rest get empty
        // text; with the stepper on step 3, positions 0 to 2 show the label.
        if (verticalStepperView.getCurrentStep() > position)
            return Html.fromHtml(getString(R.string.lbl_frag_survey_detail_answered_step));
        return Html.fromHtml("");
    }

    @Override
    public int size() {
        // Comes from the field, not from sqList, so the two must be kept in step.
        return numberOfQuestions;
    }

    @Override
    public View onCreateCustomView(int position, Context context, StepperContainer parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without attaching because the stepper attaches the returned view itself.
        View layout = inflater.inflate(R.layout.vertical_stepper_survey_item, parent, false);

        // Assigning these fields before the switch is what routes the builder calls below into
        // this step's layout.
        containerLayout = layout.findViewById(R.id.layout_question_survey);
        titleText = layout.findViewById(R.id.stepper_title);


        for (int i = 0; i < sqList.size(); i++) {
            if (i == position) {
                SurveyQuestion sq = sqList.get(i);

                // The widget is chosen by the question's name field, which holds the type string.
                String qType = sq.getName();
                int qId = sq.getId();
                int qOrderId = sq.getIndex();
                // qCode is the same value as qId, both taken from getId; setCodedQuestion matches
                // choices against it.
                int qCode = sq.getId();
                int seaId = sq.getConceptId();
                int pOs = sq.getConceptDataId();

                // Only the Spinner_Numeric case uses these bounds.
                int pValueMin = sq.getMinNumericValue();
                int pValueMax = sq.getMaxNumericValue();
                titleText.setText(sqList.get(position).getQuestionName());

                // requireNonNull throws NullPointerException when the type is missing, and an
                // unknown type string adds no widget and makes no navigation calls.
                switch (Objects.requireNonNull(qType)) {
                    case "Numeric":
                        // Free-entry numeric questions always receive the fixed bounds 40 and 500
                        // rather than the question's own minimum and maximum.
                        setNumericQuestion(qId, layout, position, qType, qOrderId, qCode, seaId, pOs, 40, 500);
                        break;
                    case "Date":
                        setDateQuestion(qId, layout, position, qType, qOrderId, qCode, seaId, pOs);
                        break;
                    case "Datetime":
                        setDateTimeQuestion(qId, layout, position, qType, qOrderId, qCode, seaId, pOs);
                        break;
                    case "MultiCoded":
                        // MultiCoded steps get no widget and no navigation calls; the user only
                        // sees the not-supported dialog.
                        showUnsupportedQuestionTypeDialog();
                        break;
                    case "Coded":
                        setCodedQuestion(qId, layout, position, qType, qOrderId, qCode, seaId, pOs);
                        break;
                    case "Time":
                        setTimeQuestion(qId, layout, position, qType, qOrderId, qCode, seaId, pOs);
                        break;
                    case "Text":
                        setTextQuestion(qId, layout, position, qType, qOrderId, qCode, seaId, pOs);
                        break;
                    case "Spinner_Numeric":
                        // An empty or inverted range is widened to ten above the minimum: min 5
                        // and max 5 become 5 to 15, and min 8 with max 3 becomes 8 to 18.
                        if (pValueMin >= pValueMax)
                            pValueMax = pValueMin + 10;
                        setSelectableNumericQuestion(qId, layout, position, qType, qOrderId, qCode, seaId, pOs, pValueMin, pValueMax);
                        break;
                    case "Boolean":
                        setBooleanQuestion(qId, layout, position, qType, qOrderId, qCode, seaId, pOs);
                        break;
                    default:
                        break;
                }
            }
        }
        return layout;
    }

    public void timePicker(View v, TextView target) {
        Calendar calendar = Calendar.getInstance();
        int hrs = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // The dialog opens at the current hour and minute in 24-hour mode; on confirm it writes
        // the padded hour, a colon and the padded minute, so 9 and 5 become 09:05.
        TimePickerDialog timePickerDialog = new TimePickerDialog(v.getContext(), (view, hourOfDay, minutes) -> target.setText(EnumNames.newBuilder("").append(checkDigit(hourOfDay)).append(":")
                .append(checkDigit(minutes)).toString()), hrs, min, true);
        timePickerDialog.show();
    }

    public void timePickerCombined(View v, TextView target, String date) {
        Calendar calendar = Calendar.getInstance();
        int hrs = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // Works like timePicker, but the written text starts with the given date and a space,
        // giving dd/MM/yyyy HH:mm.
        TimePickerDialog timePickerDialog = new TimePickerDialog(v.getContext(), (view, hourOfDay, minutes) -> target.setText(EnumNames.newBuilder(date).append(" ").append(checkDigit(hourOfDay)).append(":")
                .append(checkDigit(minutes)).toString()), hrs, min, true);
        timePickerDialog.show();
    }

    public String checkDigit(int number) {
        // Pads single digits with a leading zero for clock text: 7 gives 07, while 12 stays 12.
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    public void datePicker(View v, TextView target) {
        Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar and the dialog both use zero-based months, so the picked month goes straight
        // into calendar.set, and the captured calendar is reused to format the choice as
        // dd/MM/yyyy, e.g. the fifth day of the third month starts "05/03/".
        DatePickerDialog datePicker = new DatePickerDialog(v.getContext(), (view, year, month, day) -> {
            calendar.set(year, month, day);
            target.setText(new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()));
        }, yy, mm, dd);
        datePicker.show();
    }


    public void datePickerCombined(View v, TextView target) {
        Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        // Choosing a date writes nothing yet; it chains into timePickerCombined, and only
        // confirming the time writes into the target, so cancelling the time dialog leaves the old
        // text.
        DatePickerDialog datePicker = new DatePickerDialog(v.getContext(), (view, year, month, day) -> {
                    calendar.set(year, month, day);
                    String date = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                    timePickerCombined(v, target, date);
                },
                yy, mm, dd);
        datePicker.show();
    }

    public void showUnsupportedQuestionTypeDialog() {
        final Activity activity = getActivity();
        // No dialog is built when the fragment has no activity or the activity is closing, since
        // the dialog needs a live window to show in.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.ttl_frag_survey_detail_question_type_not_supported)
                .setMessage(R.string.msg_frag_survey_detail_question_type_not_supported)
                .setPositiveButton(R.string.lbl_ok, new DialogOptionListener(activity, 6))
                .create();
        // Checked again just before showing, as the activity may have started finishing after the
        // first check.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void hideKeyboard(View v) {
        v.getContext();
        // Asks the input method service to hide the soft keyboard for the window the given view
        // belongs to; flag 0 adds no extra conditions.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Shaped like a dialog click callback with the activity in front; the dialog and button
     * arguments are ignored, and the activity is finished unless it is null or already finishing.
     */
    public static void finishActivityOnDismiss(Activity activity, DialogInterface dialog, int which) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void initPreferences() {
        // Both ids fall back to "1" when the preference is unset, so later code gets a non-null id
        // either way.
        currentPersonUUID = prefs.getString("pref_currentPersonUUID", "1");
        currentPersonDocumentId = prefs.getString("pref_currentPersonDocumentId", "1");
        isMeasurementLimitEnabled = prefs.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);
    }

    /**
     * Builds a row with a prompt label and a yes/no toggle whose id is qId, set from the saved
     * answer under the plain id key.
     */
    public void setBooleanQuestion(int qId, View layout, int position, String qType, int qOrderId, int qCode, int seaId, int pOs) {
        LinearLayout booleanQuestionLayout1 = new LinearLayout(layout.getContext());
        booleanQuestionLayout1.setOrientation(LinearLayout.HORIZONTAL);
        booleanQuestionLayout1.setGravity(Gravity.CENTER_VERTICAL);
        booleanQuestionLayout1.setBackgroundColor(Color.WHITE);
        booleanQuestionLayout1.setPadding(10, 0, 0, 0);
        booleanQuestionLayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textV = new TextView(layout.getContext());
        textV.setGravity(Gravity.CENTER_VERTICAL);
        textV.setTextSize(16);
        booleanQuestionLayout1.addView(textV);
        // The cast works only because addView has already given the label LinearLayout parameters
        // from its parent; before addView this would be null.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) textV.getLayoutParams();
        params1.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Label and toggle share the row through weights 1 and 3 rather than fixed widths.
        params1.weight = 1;
        textV.setLayoutParams(params1);

        textV.setText(getString(R.string.lbl_frag_survey_detail_select_choice));

        ToggleButton togBtn1 = new ToggleButton(layout.getContext());

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(10, 0, 0, 0);
        params2.weight = 3;
        booleanQuestionLayout1.addView(togBtn1);
        togBtn1.setLayoutParams(params2);
        togBtn1.setGravity(Gravity.CENTER);
        togBtn1.setId(qId);
        togBtn1.setTextOff(getString(R.string.lbl_no_uppercase));
        togBtn1.setTextOn(getString(R.string.lbl_yes_uppercase));
        SurveyEncounterAnswerHeader sAnswer1 = sqMapList.get(String.valueOf(qId));
        if (sAnswer1 != null) {
            // Boolean.valueOf is true only for "true" in any letter case; any other saved text,
            // including null, leaves the toggle off.
            togBtn1.setChecked(Boolean.valueOf(sAnswer1.value));
        } else {
            togBtn1.setChecked(false);
        }

        containerLayout.addView(booleanQuestionLayout1);
        // Questions without a range pass 0 and 0 as the bounds.
        nextButtonStep(qId, position, layout, qType, qOrderId, qCode, seaId, pOs, 0, 0);
        prevButtonStep(qId, position, layout, qType, qOrderId, qCode, seaId, pOs, 0, 0);
        // A toggle takes no typed input, so any open keyboard is dismissed.
        hideKeyboard(layout);
    }

    /**
     * Called by every question builder after its widget is in place, with the question's ids, the
     * step position and view, and the range bounds; subclasses decide what moving forward does.
     */
    public abstract void nextButtonStep(int qId, int position, View layout, String qType, int qOrderId, int qCode, int seaId, int pOs, int pValueMin, int pValueMax);

    /**
     * Counterpart of nextButtonStep for moving back, called right after it with the same
     * arguments.
     */
    public abstract void prevButtonStep(int qId, int position, View layout, String qType, int qOrderId, int qCode, int seaId, int pOs, int pValueMin, int pValueMax);

    /**
     * Builds a vertical radio group with id qId whose buttons are created later from the view
     * model's coded choices, one per choice belonging to this question.
     */
    public void setCodedQuestion(final int qId, View layout, int position, String qType, int qOrderId, int qCode, int seaId, int pOs) {
        LinearLayout radioQuestionLayout = new LinearLayout(layout.getContext());
        radioQuestionLayout.setOrientation(LinearLayout.HORIZONTAL);
        radioQuestionLayout.setGravity(Gravity.CENTER_VERTICAL);
        radioQuestionLayout.setBackgroundColor(Color.WHITE);
        radioQuestionLayout.setPadding(10, 10, 0, 10);
        radioQuestionLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tints the radio circles with one fixed color tied to the enabled state.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}}, new int[]{Color.parseColor("#1E90FF")});

        RadioGroup grpModeRadioGroup = new RadioGroup(layout.getContext());
        grpModeRadioGroup.setOrientation(LinearLayout.VERTICAL);
        grpModeRadioGroup.setId(qId);

        // Buttons are added only when the codedChoices LiveData delivers a list, which can be
        // after this method has returned and after the navigation calls below; each call registers
        // another observer tied to the fragment's lifecycle.
        surveysDetailsViewModel.codedChoices.observe(this, qcc -> {
            if (qcc != null) {
                // The array is sized to every delivered choice but filled only at indexes whose
                // choice belongs to this question; the other slots stay null.
                RadioButton[] radioButtons = new RadioButton[qcc.size()];
                for (int j = 0; j < qcc.size(); j++) {
                    SurveyQuestionCodedChoice qc = qcc.get(j);
                    // The button id packs qId in the millions: qId 3 and concept 42 give 3000042;
                    // ids stay distinct only while concept ids are below 1000000, and fit an int
                    // only while qId is at most 2147.
                    final int conceptId = qc.getConceptId();
                    // Unique view id per question and choice
                    final int radioBtnId = (qId * 1000000) + conceptId;
                    final int surveyquestionfkId = qc.getQuestionId();
                    // The delivered list can hold choices of other questions, which are skipped by
                    // matching their question id against qCode.
                    if (surveyquestionfkId == qCode) {
                        final SurveyEncounterAnswerHeader sAnswer1 = sqMapList.get(String.valueOf(qId));
                        radioButtons[j] = new RadioButton(layout.getContext());
                        radioButtons[j].setTextSize(16);
                        radioButtons[j].setTextColor(getResources().getColor(R.color.colorDivide));
                        radioButtons[j].setText(qc.getName());
                        radioButtons[j].setId(radioBtnId);
                        radioButtons[j].setButtonTintList(colorStateList);
                        if (sAnswer1 != null) {
                            // The saved value must be numeric text, as Integer.valueOf throws
                            // NumberFormatException otherwise; with no saved answer every button
                            // keeps its default unchecked state.
                            if (Integer.valueOf(sAnswer1.value).equals(conceptId)) {
                                radioButtons[j].setChecked(true);
                            } else {
                                radioButtons[j].setChecked(false);
                            }
                        }
                        grpModeRadioGroup.addView(radioButtons[j]);
                    }
                }
            }

        });
        // The group is attached now, even while empty, so buttons added by the observer appear
        // inside this step.
        radioQuestionLayout.addView(grpModeRadioGroup);
        containerLayout.addView(radioQuestionLayout);
        nextButtonStep(qId, position, layout, qType, qOrderId, qCode, seaId, pOs, 0, 0);
        prevButtonStep(qId, position, layout, qType, qOrderId, qCode, seaId, pOs, 0, 0);
    }

    public void setMultiCodedQuestion(final int qId, View layout, int position, String qType, int qOrderId, int qCode, int seaId, int pOs) {
    }

    /**
     * A one-line text box with id qId and tag "EditText" plus qId, such as EditText12, prefilled
     * with the saved answer under the plain id key.
     */
    public void setTextQuestion(int qId, View v, int position, String qType, int qOrderId, int qCode, int seaId, int pOs) {
        EditText editText = new EditText(v.getContext());
        editText.setGravity(Gravity.LEFT);
        editText.setTag("EditText" + qId);

        editText.setId(qId);
        editText.setHint(getString(R.string.lbl_frag_survey_detail_text_field_hint));
        editText.setMaxLines(1);
        editText.setPadding(10, 35, 10, 35);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setBackground(getContext().getDrawable(R.drawable.rounded_edittext));
        editText.setTextColor(getContext().getColor(R.color.colorDivide));

        containerLayout.addView(editText);
        // Reading the parameters after addView gives LinearLayout parameters to widen; before it
        // there are none.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editText.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        editText.setLayoutParams(lp);
        editText.focusSearch(View.FOCUS_RIGHT);

        SurveyEncounterAnswerHeader sAnswer = sqMapList.get(String.valueOf(qId));
        if (sAnswer != null) {
            editText.setText(sAnswer.value);
        }

        nextButtonStep(qId, position, v, qType, qOrderId, qCode, seaId, pOs, 0, 0);
        prevButtonStep(qId, position, v, qType, qOrderId, qCode, seaId, pOs, 0, 0);

    }

    /**
     * Same box as the text question but with number-only input; minLength and maxLength are not
     * applied to the box and only travel on to the navigation calls.
     */
    public void setNumericQuestion(int qId, View v, int position, String qType, int qOrderId, int qCode, int seaId, int pOs, int minLength, int maxLength) {
        EditText editText = new EditText(v.getContext());
        editText.setGravity(Gravity.LEFT);
        editText.setTag("EditText" + qId);

        editText.setId(qId);
        editText.setHint(getString(R.string.lbl_frag_survey_detail_text_field_hint));
        editText.setMaxLines(1);
        editText.setPadding(10, 35, 10, 35);
        // The number class on its own accepts digits only, with no sign or decimal point.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setBackground(getContext().getDrawable(R.drawable.rounded_edittext));
        editText.setTextColor(getContext().getColor(R.color.colorDivide));

        containerLayout.addView(editText);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editText.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        editText.setLayoutParams(lp);
        editText.setFocusable(true);

        SurveyEncounterAnswerHeader sAnswer = sqMapList.get(String.valueOf(qId));
        if (sAnswer != null) {
            editText.setText(sAnswer.value);
        }

        nextButtonStep(qId, position, v, qType, qOrderId, qCode, seaId, pOs, minLength, maxLength);
        prevButtonStep(qId, position, v, qType, qOrderId, qCode, seaId, pOs, minLength, maxLength);
    }

    /**
     * Shows a wheel limited to minLength through maxLength, tagged "NumberPicker" plus qId, and
     * passes the same bounds on to the navigation calls.
     */
    public void setSelectableNumericQuestion(int qId, View v, int position, String qType, int qOrderId, int qCode, int seaId, int pOs, int minLength, int maxLength) {

        NumberPicker numberPicker = new NumberPicker(v.getContext());
        numberPicker.setGravity(Gravity.START);
        numberPicker.setTag("NumberPicker" + qId);

        numberPicker.setId(qId);
        numberPicker.setPadding(10, 35, 10, 35);

        // NumberPicker rejects negative minimum or maximum values with IllegalArgumentException.
        // The wheel starts at the saved answer if there is one, otherwise at the minimum.
        numberPicker.setMinValue(minLength);
        numberPicker.setMaxValue(maxLength);
        numberPicker.setValue(minLength);
        SurveyEncounterAnswerHeader sAnswer = sqMapList.get(String.valueOf(qId));
        if (sAnswer != null) {
            // parseInt throws NumberFormatException for saved text that is not a whole number.
            numberPicker.setValue(Integer.parseInt(sAnswer.value));
        }
        numberPicker.setWrapSelectorWheel(true);

        // Width is widened after addView for the same reason as in the text question.
        containerLayout.addView(numberPicker);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) numberPicker.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        numberPicker.setLayoutParams(lp);
        nextButtonStep(qId, position, v, qType, qOrderId, qCode, seaId, pOs, minLength, maxLength);
        prevButtonStep(qId, position, v, qType, qOrderId, qCode, seaId, pOs, minLength, maxLength);
    }

    /**
     * Builds a row with a text view showing the chosen date and a calendar button; the button
     * opens datePicker and the row gets a ReportClickListener with code 1.
     */
    public void setDateQuestion(int qId, View layout, int position, String qType, int qOrderId, int qCode, int seaId, int pOs) {
        LinearLayout dateQuestionLayout = new LinearLayout(layout.getContext());
        dateQuestionLayout.setOrientation(LinearLayout.HORIZONTAL);
        dateQuestionLayout.setGravity(Gravity.CENTER_VERTICAL);
        dateQuestionLayout.setBackgroundColor(Color.WHITE);
        dateQuestionLayout.setPadding(10, 0, 0, 0);
        dateQuestionLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textV = new TextView(layout.getContext());
        textV.setTag("TextView" + qId);
        textV.setId(qId);
        textV.setGravity(Gravity.CENTER_VERTICAL);
        textV.setTextSize(17);
        dateQuestionLayout.addView(textV);
        LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) textV.getLayoutParams();
        params10.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params10.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params10.weight = 1;
        textV.setLayoutParams(params10);

        // Date answers are looked up under id plus type, e.g. question 12 uses "12#Date".
        String sAnswer1Key1 = qId + "#" + qType;
        SurveyEncounterAnswerHeader sAnswer1 = sqMapList.get(sAnswer1Key1);
        if (sAnswer1 != null) {
            textV.setText(sAnswer1.value);
        }

        ImageButton button6 = new ImageButton(layout.getContext());
        button6.setTag("ImageButton" + qId);
        button6.setImageResource(R.drawable.calendar);
        button6.setBackgroundColor(Color.TRANSPARENT);
        button6.setColorFilter(Color.parseColor("#1E90FF"));
        dateQuestionLayout.addView(button6);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) button6.getLayoutParams();
        params6.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params6.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params6.weight = 3;
        params6.gravity = Gravity.TOP;
        button6.setLayoutParams(params6);

        // Picking a date writes dd/MM/yyyy into the row's text view.
        button6.setOnClickListener(v -> openDatePicker(this, textV, v));

        dateQuestionLayout.setOnClickListener(new ReportClickListener(this, textV, 1));

        containerLayout.addView(dateQuestionLayout);
        nextButtonStep(qId, position, layout, qType, qOrderId, qCode, seaId, pOs, 0, 0);
        prevButtonStep(qId, position, layout, qType, qOrderId, qCode, seaId, pOs, 0, 0);
    }

    /**
     * Builds a row with a text view for the chosen date and time plus calendar and clock buttons;
     * the row gets a DateTimeClickListener with code 1.
     */
    public void setDateTimeQuestion(int qId, View layout, int position, String qType, int qOrderId, int qCode, int seaId, int pOs) {
        LinearLayout dateTimeQuestionLayout = new LinearLayout(layout.getContext());
        dateTimeQuestionLayout.setOrientation(LinearLayout.HORIZONTAL);
        dateTimeQuestionLayout.setGravity(Gravity.CENTER_VERTICAL);
        dateTimeQuestionLayout.setBackgroundColor(Color.WHITE);
        dateTimeQuestionLayout.setPadding(10, 0, 0, 0);
        dateTimeQuestionLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textV = new TextView(layout.getContext());
        textV.setTag("TextView" + qId);
        textV.setId(qId);
        textV.setGravity(Gravity.CENTER_VERTICAL);

        textV.setTextSize(17);

        dateTimeQuestionLayout.addView(textV);
        LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) textV.getLayoutParams();
        params11.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params11.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params11.weight = 1;
        textV.setLayoutParams(params11);

        // Looked up as e.g. "12#Datetime" for question 12.
        String sAnswer1Key2 = qId + "#" + qType;
        SurveyEncounterAnswerHeader sAnswer1 = sqMapList.get(sAnswer1Key2);
        if (sAnswer1 != null) {
            textV.setText(sAnswer1.value);
        }

        ImageButton imgBtnTimeMain2 = new ImageButton(layout.getContext());
        imgBtnTimeMain2.setTag("ImageButton" + qId);
        imgBtnTimeMain2.setImageResource(R.drawable.calendar);
        imgBtnTimeMain2.setBackgroundColor(Color.TRANSPARENT);
        imgBtnTimeMain2.setColorFilter(Color.parseColor("#1E90FF"));
        dateTimeQuestionLayout.addView(imgBtnTimeMain2);

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) imgBtnTimeMain2.getLayoutParams();
        params7.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params7.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params7.weight = 3;
        params7.gravity = Gravity.TOP;
        imgBtnTimeMain2.setLayoutParams(params7);

        // The calendar button opens the combined date-then-time dialogs.
        imgBtnTimeMain2.setOnClickListener(v -> openDateTimePicker(this, textV, v));

        ImageButton imgBtnTimeMain3 = new ImageButton(layout.getContext());
        imgBtnTimeMain3.setTag("ImageButton" + qId);
        imgBtnTimeMain3.setImageResource(R.drawable.clock);
        imgBtnTimeMain3.setBackgroundColor(Color.TRANSPARENT);
        imgBtnTimeMain3.setColorFilter(Color.parseColor("#1E90FF"));
        dateTimeQuestionLayout.addView(imgBtnTimeMain3);


        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) imgBtnTimeMain3.getLayoutParams();
        params8.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params8.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params8.weight = 3;
        params8.gravity = Gravity.TOP;
        imgBtnTimeMain3.setLayoutParams(params8);

        // The clock button opens the same combined dialogs, so it too starts with the date.
        imgBtnTimeMain3.setOnClickListener(v -> openDateTimePicker(this, textV, v));

        dateTimeQuestionLayout.setOnClickListener(new DateTimeClickListener(this, textV, 1));

        containerLayout.addView(dateTimeQuestionLayout);
        nextButtonStep(qId, position, layout, qType, qOrderId, qCode, seaId, pOs, 0, 0);
        prevButtonStep(qId, position, layout, qType, qOrderId, qCode, seaId, pOs, 0, 0);
    }

    /**
     * Builds a row with a text view for the chosen time and a clock button; the row gets a
     * SurveyOptionClickListener with code 1.
     */
    public void setTimeQuestion(int qId, View layout, int position, String qType, int qOrderId, int qCode, int seaId, int pOs) {
        LinearLayout timeQuestionLayout = new LinearLayout(layout.getContext());
        timeQuestionLayout.setOrientation(LinearLayout.HORIZONTAL);
        timeQuestionLayout.setGravity(Gravity.CENTER_VERTICAL);
        timeQuestionLayout.setBackgroundColor(Color.WHITE);
        timeQuestionLayout.setPadding(10, 0, 0, 0);
        timeQuestionLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textV = new TextView(layout.getContext());
        textV.setTag("TextView" + qId);
        textV.setId(qId);
        textV.setGravity(Gravity.CENTER_VERTICAL);

        textV.setTextSize(17);

        timeQuestionLayout.addView(textV);
        LinearLayout.LayoutParams params12 = (LinearLayout.LayoutParams) textV.getLayoutParams();
        params12.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params12.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params12.weight = 1;
        textV.setLayoutParams(params12);

        // Looked up as e.g. "12#Time" for question 12.
        String sAnswer1Key3 = qId + "#" + qType;
        SurveyEncounterAnswerHeader sAnswer1 = sqMapList.get(sAnswer1Key3);
        if (sAnswer1 != null) {
            textV.setText(sAnswer1.value);
        }

        ImageButton button4 = new ImageButton(layout.getContext());
        button4.setTag("ImageButton" + qId);
        button4.setImageResource(R.drawable.clock);
        button4.setBackgroundColor(Color.TRANSPARENT);
        button4.setColorFilter(Color.parseColor("#1E90FF"));
        timeQuestionLayout.addView(button4);
        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) button4.getLayoutParams();
        params9.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params9.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params9.weight = 3;
        params9.gravity = Gravity.TOP;
        button4.setLayoutParams(params9);

        timeQuestionLayout.setOnClickListener(new SurveyOptionClickListener(this, textV, 1));

        // The clock button opens timePicker, which writes HH:mm into the row's text view.
        button4.setOnClickListener(view -> openTimePicker(this, textV, view));

        containerLayout.addView(timeQuestionLayout);
        nextButtonStep(qId, position, layout, qType, qOrderId, qCode, seaId, pOs, 0, 0);
        prevButtonStep(qId, position, layout, qType, qOrderId, qCode, seaId, pOs, 0, 0);
    }

    /**
     * Forwards to the fragment's timePicker with the clicked view first and the target second.
     */
    public static void openTimePicker(SurveyDetailFragment4 surveyDetailFragment, TextView associatedView, View v) {
        surveyDetailFragment.timePicker(v, associatedView);
    }

    public static void openDatePicker(SurveyDetailFragment4 surveyDetailFragment, TextView associatedView, View v) {
        surveyDetailFragment.datePicker(v, associatedView);
    }

    /**
     * Date-time entry always goes through the date dialog first and the time dialog second.
     */
    public static void openDateTimePicker(SurveyDetailFragment4 surveyDetailFragment, TextView associatedView, View v) {
        surveyDetailFragment.datePickerCombined(v, associatedView);
    }

    /**
     * Builds a new fill-out count record for the current person and survey and submits it; the
     * person fields should be loaded by initPreferences first, or the ids sent are null.
     */
    public void saveOrUpdatePersonSurveyFillOutCount() {

        PersonSurveyFillOutCount psfoc = new PersonSurveyFillOutCount();
        // Raised before the record is filled, so the record carries the new total: a count of 2
        // becomes 3 and 3 is sent.
        currentFillOutCount = currentFillOutCount+1;
        psfoc.setPersonUUID(currentPersonUUID);
        psfoc.setPersonDocumentId(currentPersonDocumentId);
        ConversionUtils.fillSurveyCount(psfoc, surveyId);
        psfoc.setFillOutCount(currentFillOutCount);

        PersonSurveyFillOutRepository psfoRepository = surveysDetailsViewModel.fillOutRepository;
        // Hands the record to MeterUtils.submitTask together with the repository, the value 3 and
        // the repository's own executor.
        MeterUtils.submitTask(psfoRepository, psfoc, 3, psfoRepository.executor);
    }
}
