/*
 * Shows the user's chat list and starts new chats. While chats load, a shimmer placeholder runs
 * and the view model's chats LiveData is observed. Each non-empty list goes to a UI-thread
 * runnable, and an empty list only hides the placeholder. The view model is resolved in
 * onViewCreated, after Dagger injection supplies the factory. onResume repeats the connectivity
 * check and the load. The cached connected flag decides whether the new-chat button sends a create
 * request or only shows a toast.
 */
package com.lordalia.app.health.checkapp.fragment;

import app.viewmodel.ChatSendCallback2;
import app.viewmodel.ChatViewModel;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import dagger.android.support.AndroidSupportInjection;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.ChatBodyPost;

import app.survey.data.EndpointConfig;
import app.util4.NetworkUtils;
import ui.ChatUpdateRunnable;

import java.util.List;

import javax.inject.Inject;

public class ChatFragment extends Fragment {
    /**
     * Null until onViewCreated resolves it, which is why onResume checks it before loading.
     */
    public ChatViewModel viewModel;
    /**
     * Filled by AndroidSupportInjection.inject in onViewCreated, so nothing may read it before
     * that call.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    /**
     * Last result of NetworkUtils.isConnected, written in onViewCreated and onResume;
     * onNewChatClicked trusts this cached value and does not check again.
     */
    public boolean connected;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ShimmerFrameLayout shimmerLayout;

    public ChatFragment() {
    }

    /**
     * A list with one or more chats is handed, with the fragment and the constant 2, to a
     * ChatUpdateRunnable on the UI thread. A list of 0 chats stops and hides the placeholder, so
     * the screen shows no rows. When the list is non-empty, the fragment must still be attached,
     * because getActivity() is dereferenced.
     */
    public static void updateChats(ChatFragment fragment, final List chats) {
        if (chats.size() > 0) {
            // runOnUiThread runs the runnable at once when already on the UI thread; otherwise it
            // queues it there.
            fragment.getActivity().runOnUiThread(new ChatUpdateRunnable(fragment, chats, 2));
        } else {
            fragment.shimmerLayout.stopShimmer();
            fragment.shimmerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // Binding runs the generated ChatFragment_ViewBinding, which attaches the debounced
        // new-chat click listener.
        ButterKnife.bind(this, view);

        shimmerLayout = view.findViewById(R.id.sfl_frag_chat);

        recyclerView = view.findViewById(R.id.rv_chat);
        layoutManager = new LinearLayoutManager(view.getContext());

        return view;
    }


    @OnClick
    public void onNewChatClicked(View view) {
        if (!connected) {
            Toast.makeText(getActivity(), getString(R.string.lbl_validate_connection_network), Toast.LENGTH_SHORT).show();
        } else {
            EndpointConfig repository = viewModel.repository;
            // Both loaders run before uuid, token and newChatUrl are read below, so the request is
            // built from freshly loaded values.
            repository.loadCredentials();
            repository.loadNewChatUrl();
            ChatBodyPost post = new ChatBodyPost();
            post.setUser(repository.uuid);
            post.setToken(repository.token);
            // The request runs asynchronously. ChatSendCallback2 receives the view model and the
            // clicked view to handle the reply, so this method returns before any result.
            repository.api.createChat(repository.newChatUrl, post).enqueue(new ChatSendCallback2(viewModel, view));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on every resume, so a user who comes back online can use the new-chat button
        // without recreating the view.
        connected = NetworkUtils.isConnected(getActivity());
        if (!connected) {
            Toast.makeText(getActivity(), getString(R.string.lbl_validate_connection_network), Toast.LENGTH_SHORT).show();
        } else {
            (new Handler()).post(new Runnable() {
                public void run() {
                    shimmerLayout.startShimmer();
                    shimmerLayout.animate();
                }
            });
            if (viewModel != null) {
                viewModel.getChats();
                viewModel.chats.observe(this, chats -> {
                    updateChats(this, chats);
                });
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AndroidSupportInjection.inject(this);

        // Resolve the view model from the store, as ViewModelProvider.get does
        ViewModelProvider.Factory factory = this.viewModelFactory;
        ViewModelStore viewModelStore = getViewModelStore();
        // A store-scoped provider returns the same ChatViewModel for this fragment's store on
        // later calls.
        viewModel = new ViewModelProvider(viewModelStore, factory).get(ChatViewModel.class);


        connected = NetworkUtils.isConnected(getActivity());
        if (!connected) {
            Toast.makeText(getActivity(), getString(R.string.lbl_validate_connection_network), Toast.LENGTH_SHORT).show();
        } else {
            // The shimmer starts only on the online path; offline, the layout stays as inflated
            // and the toast is shown.
            shimmerLayout.startShimmer();
            shimmerLayout.animate();

            viewModel.getChats();
            viewModel.chats.observe(this, chats -> {
                updateChats(this, chats);
            });

        }
    }
}
