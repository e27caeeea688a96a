/*
 * Shared click handler for several screens, with kind choosing the action. Kinds 0 and 1 return to
 * the main activity from a measurement screen, unless a second measurement is still required or
 * the device is communicating. Kind 2 closes an activity. Kind 3 turns the title text of a tapped
 * home card into an index and opens the matching screen or device dialog. Other kinds start the
 * bracelet scan for a result.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.Intent;
import android.transition.Explode;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.adapter.HomeAdapter;
import app.base.BaseActivity;
import app.dialog.BloodOxygenDeviceDialog;
import app.dialog.BloodPressureDeviceDialog;
import app.dialog.ScaleDeviceDialog;
import app.survey.BraceletFragment;
import app.survey.SurveyListFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.Covid19SurveysActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.EpilepsySurveysActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.HeartRateActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.ScanBraceletActivity;
import com.lordalia.app.health.checkapp.activity.StepCountActivity;
import com.lordalia.app.health.checkapp.activity.VitalSignsConfigActivity;

import java.util.Objects;

/**
 * Kind decides how target is cast: 0 BloodOxygenPercentageValberiaActivity, 1
 * BloodPressureTensiometerActivity, 2 any Activity, 3 HomeAdapter, and any other kind
 * BraceletFragment.
 */
public final class NavigationClickListener4 implements View.OnClickListener
{
    /**
     * Held as Object and cast in onClick according to kind; the cast runs on every click, so a
     * wrong pairing fails only at tap time.
     */
    public final Object target;

    public final int kind;

    /**
     * The parameter is named activity, but it may be any object that kind expects, including a
     * HomeAdapter or a BraceletFragment.
     */
    public NavigationClickListener4(final Object activity,
                                    final int value)
    {
        kind = value;

        target = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        final Intent intent;
        BaseActivity activity;
        int num;
        final BloodOxygenDeviceDialog fragment2;
        final BloodPressureDeviceDialog fragment3;
        final Activity activity2;
        final ScaleDeviceDialog fragment5;
        final BraceletFragment fragment6;
        final BottomNavigationView bottomNavigationViewValue;
        final SurveyListFragment fragmentValue;
        final Explode fade;
        switch (kind)
        {
            // The checks run in order. A pending second measurement blocks leaving first and shows
            // its dialog. An active pulse oximeter link then blocks it with a toast. Only when
            // neither applies is MainActivity started.
            case 0:
                BloodOxygenPercentageValberiaActivity valberiaActivity = (BloodOxygenPercentageValberiaActivity) this.target;
                if (!valberiaActivity.secondMeasurementRequested)
                {
                    if (!valberiaActivity.communicating)
                    {
                        intent = new Intent(valberiaActivity.getApplicationContext(), MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
                        // MainActivity in the task, this one included.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        valberiaActivity.startActivity(intent);
                    } else
                    {
                        valberiaActivity.showToast(R.string.msg_temporarily_disabled_function_during_communication_with_pulse_oxymeter, 1);
                    }
                } else
                {
                    valberiaActivity.showMandatorySecondMeasurement();
                }
                break;
            // Same order of checks as kind 0 for the tensiometer screen, with its own flags, toast
            // text and second-measurement dialog.
            case 1:
                BloodPressureTensiometerActivity tensiometerActivity = (BloodPressureTensiometerActivity) this.target;
                if (!tensiometerActivity.secondMeasurementRequired)
                {
                    if (!tensiometerActivity.communicating)
                    {
                        intent = new Intent(tensiometerActivity.getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        tensiometerActivity.startActivity(intent);
                    } else
                    {
                        tensiometerActivity.showToast(R.string.msg_temporarily_disabled_function_during_communication_with_tensiometer, 1);
                    }
                } else
                {
                    tensiometerActivity.showMandatorySecondMeasurementDialog();
                }
                break;
            // Kind 2 only finishes the target, which can be any Activity.
            case 2:
                final int defaultValue = StepCountActivity.defaultIndex;
                // close this page
                activity2 = (Activity) this.target;
                activity2.finish();
                break;
            case 3:
                // The adapter supplies both the presenter and the activity used to launch screens
                // and dialogs.
                final HomeAdapter adapter = (HomeAdapter) this.target;
                // read the title of the tapped card
                TextView textView = view.findViewById(R.id.tittle_name_card);
                // fetchGroupId is called on every card tap, before the title is read and whichever
                // card it is.
                adapter.presenter.fetchGroupId();
                final String title = textView.getText().toString();

                // A switch on a String uses equals, so a title matches only exactly, case and
                // accents included. A title not listed sets num to -1, which the next switch
                // ignores.
                switch (title)
                {
                    case "Frecuencia Cardiaca":
                        num = 0;
                        break;
                    case "Constantes Vitales":
                        num = 1;
                        break;
                    case "Epilepsia":
                        num = 2;
                        break;
                    case "Electrocardiograma":
                        num = 3;
                        break;
                    case "Encuestas":
                        num = 4;
                        break;
                    case "Oximetr\u00eda":
                        num = 5;
                        break;
                    case "Nivel de Glucosa":
                        num = 6;
                        break;
                    case "Pasos":
                        num = 7;
                        break;
                    case "COVID-19":
                        num = 8;
                        break;
                    case "B\u00e1scula":
                        num = 9;
                        break;
                    case "Presi\u00f3n Arterial":
                        num = 10;
                        break;
                    default:
                        num = -1;
                        break;
                }
                // Two steps keep title matching apart from the action: the first switch yields 0
                // to 10 and this one maps each number to a screen. For example, "Pasos" gives 7,
                // which starts StepCountActivity.
                switch (num)
                {
                    case 0:
                        final Intent intent2 = new Intent(adapter.activity, HeartRateActivity.class);
                        // Each launch case creates a new Explode lasting 1000 ms and sets it as
                        // the window's exit transition before calling startActivity.
                        fade = new Explode();
                        fade.setDuration(1000L);
                        adapter.activity.getWindow().setExitTransition(fade);
                        adapter.activity.startActivity(intent2);
                        break;
                    case 1:
                        final Intent intent13 = new Intent(adapter.activity, VitalSignsConfigActivity.class);
                        fade = new Explode();
                        fade.setDuration(1000L);
                        adapter.activity.getWindow().setExitTransition(fade);
                        adapter.activity.startActivity(intent13);
                        break;
                    case 2:
                        final Intent intent2_2 = new Intent(adapter.activity, EpilepsySurveysActivity.class);
                        fade = new Explode();
                        fade.setDuration(1000L);
                        adapter.activity.getWindow().setExitTransition(fade);
                        adapter.activity.startActivity(intent2_2);
                        break;
                    case 3:
                        final Intent intent2_3 = new Intent(adapter.activity, ElectrocardiographyActivity.class);
                        fade = new Explode();
                        fade.setDuration(1000L);
                        adapter.activity.getWindow().setExitTransition(fade);
                        adapter.activity.startActivity(intent2_3);
                        break;
                    // Unlike the other cases, this one uses the tapped view's context rather than
                    // adapter.activity, so the view must belong to a BaseActivity.
                    case 4:
                        // currently launched Activity
                        activity = (BaseActivity) view.getContext();
                        // initialize requested fragment
                        fragmentValue = new SurveyListFragment();
                        final FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        final FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                        // The layout must contain bottom_navigation and content_container; if
                        // bottom_navigation is missing, setSelectedItemId is called on null and
                        // throws.
                        bottomNavigationViewValue = ((Activity) activity).findViewById(R.id.bottom_navigation);
                        // show fragment
                        fragmentTransaction.replace(R.id.content_container, fragmentValue);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        // addToBackStack lets the back button undo the replace and return to the
                        // previous fragment.
                        fragmentTransaction.addToBackStack(null);
                        // commit schedules the transaction, and the bottom bar is then set to the
                        // survey item so it matches the new fragment.
                        fragmentTransaction.commit();
                        // select survey as current page
                        bottomNavigationViewValue.setSelectedItemId(R.id.survey);
                        break;
                    // The oximetry, scale and blood pressure cards open a device picker dialog
                    // instead of a screen, each under its own fragment tag.
                    case 5:
                        fragment2 = new BloodOxygenDeviceDialog();
                        activity = (BaseActivity) adapter.activity;
                        // show device selection
                        fragment2.show(activity.getSupportFragmentManager(), "selectBloodOxygenPercentageDeviceDialog");
                        break;
                    case 6:
                        final Intent intent2_4 = new Intent(adapter.activity, GlucoseLevelActivity.class);
                        fade = new Explode();
                        fade.setDuration(1000L);
                        adapter.activity.getWindow().setExitTransition(fade);
                        adapter.activity.startActivity(intent2_4);
                        break;
                    case 7:
                        final Intent intent2_5 = new Intent(adapter.activity, StepCountActivity.class);
                        fade = new Explode();
                        fade.setDuration(1000L);
                        adapter.activity.getWindow().setExitTransition(fade);
                        adapter.activity.startActivity(intent2_5);
                        break;
                    case 8:
                        final Intent intent2_6 = new Intent(adapter.activity, Covid19SurveysActivity.class);
                        fade = new Explode();
                        fade.setDuration(1000L);
                        adapter.activity.getWindow().setExitTransition(fade);
                        adapter.activity.startActivity(intent2_6);
                        break;
                    case 9:

                        // open device selection dialog
                        fragment5 = new ScaleDeviceDialog();
                        activity = (BaseActivity) adapter.activity;
                        // show device selection
                        fragment5.show(activity.getSupportFragmentManager(), "selectScaleDeviceDialog");
                        break;
                    case 10:

                        // open device selection dialog
                        fragment3 = new BloodPressureDeviceDialog();
                        activity = (BaseActivity) adapter.activity;
                        // show device selection
                        fragment3.show(activity.getSupportFragmentManager(), "selectBloodPressureDeviceDialog");
                        break;
                    // num -1 from an unknown title arrives here, and nothing happens.
                    default:
                        break;
                }
                break;
            // Any other kind starts ScanBraceletActivity from the bracelet fragment with request
            // code 1, so the result comes back to that fragment's onActivityResult.
            default:
                fragment6 = (BraceletFragment) this.target;
                final int noRequest = BraceletFragment.NO_REQUEST;
                // invoke settings activity
                Objects.requireNonNull(fragment6);
                fragment6.startActivityForResult(new Intent(fragment6.getActivity(), ScanBraceletActivity.class), 1);
                break;
        }
    }
}
