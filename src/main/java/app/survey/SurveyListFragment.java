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

import app.health.listeners.ResultDispatcher2;
import app.observer.GroupObserver;
import app.pipeline.UiActionRunnable;
import app.survey.data.SurveysForPersonCallback;
import app.viewmodel.ProfileViewModel;
import app.adapter.SurveyAdapter;
import app.survey.data.SurveyRepository2;

/**
 * List of the person's surveys. The server fetch and the local observation are both restarted on
 * every resume.
 */
public class SurveyListFragment extends Fragment {

    public RecyclerView surveyList;

    public SurveyAdapter surveyAdapter;

    public GroupObserver surveyItemHelper;

    public ShimmerFrameLayout loadingShimmer;

    public ProfileViewModel surveyViewModel;

    @Inject
    public ViewModelProvider.Factory viewModelOwner;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dagger.android.support.AndroidSupportInjection.inject(this);
        loadingShimmer.b();
        loadingShimmer.animate();

        surveyViewModel = new ViewModelProvider(getViewModelStore(), viewModelOwner)
                .get(ProfileViewModel.class);

        surveyViewModel.surveyRepository.prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_survey, container, false);

        surveyList = rootView.findViewById(R.id.rv_survey);
        loadingShimmer = rootView.findViewById(R.id.sfl_frag_survey);

        surveyList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        surveyList.setLayoutManager(layoutManager);

        surveyItemHelper = new GroupObserver(getActivity());

        // Set up the adapter
        surveyAdapter = new SurveyAdapter(getActivity(), surveyItemHelper);
        surveyList.setAdapter(surveyAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted, so it runs after onResume returns.
        new Handler().post(new UiActionRunnable(this,12));

        // Fetch the person's surveys from the server
        SurveyRepository2 repository = surveyViewModel.surveyRepository;
        // Must run before endpointUrl, personUuid and personToken are read below.
        repository.loadCredentials();
        repository.apiService.fetchSurveys(repository.endpointUrl, repository.personUuid,
                repository.personToken).enqueue(new SurveysForPersonCallback(repository));

        // Subscribing LiveData to a Observer
        repository.deviceRepository.getSurveysForPerson(repository.personUuid)
                .observe(this, new ResultDispatcher2(this,4));

    }

}
