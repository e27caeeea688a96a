package app.survey;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppLogUtil;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;

import javax.inject.Inject;

import app.viewmodel.ProfileViewModel;
import app.adapter.SurveyReportAdapter;
import app.health.listeners.UiTaskRunnable;
import app.report.ReportObserver;

public class ReportFragment extends Fragment {

    public RecyclerView reportList;

    public SurveyReportAdapter reportAdapter;

    public ShimmerFrameLayout loadingShimmer;

    public ProfileViewModel reportViewModel;

    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before viewModelFactory is read below. loadingShimmer is already set, because
        // onCreateView runs earlier.
        dagger.android.support.AndroidSupportInjection.inject(this);
        loadingShimmer.b();
        loadingShimmer.animate();

        reportViewModel = new ViewModelProvider(getViewModelStore(), viewModelFactory)
                .get(ProfileViewModel.class);

        reportViewModel.surveyRepository.prepare();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_report, container, false);

        reportList = rootView.findViewById(R.id.rv_report);
        loadingShimmer = rootView.findViewById(R.id.report_fragment_shimmer_view_container);

        reportList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reportList.setLayoutManager(layoutManager);

        // Set up the adapter
        reportAdapter = new SurveyReportAdapter(getActivity());
        reportList.setAdapter(reportAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted, so it runs after onResume returns rather than inside it.
        new Handler().post(new UiTaskRunnable(this,10));

        // reportViewModel is assigned in onActivityCreated, which always precedes onResume. The
        // observer is tied to the fragment's own lifecycle, not the view's.
        reportViewModel.surveyRepository.deviceRepository
                .getReportsForPerson(reportViewModel.surveyRepository.personUuid)
                .observe(this, new ReportObserver(this,11));

    }
}
