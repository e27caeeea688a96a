/*
 * Shows the messages of one chat, chosen by the "chatId" argument, and sends new ones.
 * onViewCreated injects, reads the id, starts the shimmer, resolves the view model, loads that
 * chat and observes its messages. Observation is tied to the view's lifecycle. A send reads the
 * text, attaches the loaded credentials and chat id, and posts asynchronously. The keyboard is
 * then hidden and the field cleared, whether or not anything was sent.
 */
package com.lordalia.app.health.checkapp.fragment;

import app.viewmodel.ChatSendCallback;
import app.viewmodel.MessagesViewModel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dagger.android.support.AndroidSupportInjection;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.ChatBodyPost;
import com.lordalia.app.health.checkapp.model.MessageMetadata;

import javax.inject.Inject;

import app.survey.data.EndpointConfig;
import app.survey.DataSyncRunnable;

public class ChatMessageFragment extends Fragment {
    public MessagesViewModel viewModel;
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    public LinearLayoutManager layoutManager;
    /**
     * Read once from the fragment arguments in onViewCreated, then reused by every send;
     * getArguments() must be non-null.
     */
    public String chatId;
    public RecyclerView recyclerView;
    public ShimmerFrameLayout shimmerLayout;
    /**
     * Set by the generated binding during ButterKnife.bind in onCreateView.
     */
    @BindView(R.id.txt_send_message_chat)
    public EditText send_message;

    /**
     * Checks the size of the metadata's message body. With at least one message, a
     * DataSyncRunnable (given the constant 0) runs on the UI thread. With zero messages, the
     * placeholder is stopped and hidden.
     */
    public static void showMessages(ChatMessageFragment fragment, final MessageMetadata metadata) {
        if (metadata.getMessageBody().size() > 0) {
            fragment.getActivity().runOnUiThread(new DataSyncRunnable(fragment, metadata, 0));
        } else {
            fragment.shimmerLayout.stopShimmer();
            fragment.shimmerLayout.setVisibility(View.GONE);
        }
    }

    @OnClick
    public void onClickSendMessage(View view) {

        String message = send_message.getText().toString();
        // An empty field skips the request, but the keyboard hiding and clearing below still run.
        if (!message.isEmpty()) {
            EndpointConfig repository = viewModel.repository;
            repository.loadCredentials();
            // Loaded before uuid, token and newMessageUrl are read below.
            repository.loadNewMessageUrl();
            ChatBodyPost post = new ChatBodyPost();
            post.setUser(repository.uuid);
            post.setToken(repository.token);
            post.setChatId(chatId);
            post.setMessageChat(message.trim());
            // Asynchronous; ChatSendCallback gets the view model and chatId so the reply can be
            // matched to this chat.
            repository.api.sendMessage(repository.newMessageUrl, post).enqueue(new ChatSendCallback(viewModel, chatId, view));
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(send_message.getWindowToken(), 0);
        // Clearing after enqueue is harmless, because the text was already copied into the post.
        send_message.setText("");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_chat_message, container,
                false);
        ButterKnife.bind(this, view);
        shimmerLayout = view.findViewById(R.id.message_shimmer_view_container);
        recyclerView = view.findViewById(R.id.rv_messages);
        layoutManager = new LinearLayoutManager(view.getContext());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede the read of viewModelFactory below.
        AndroidSupportInjection.inject(this);
        chatId = getArguments().getString("chatId");
        shimmerLayout.startShimmer();
        shimmerLayout.animate();

        // Resolve the view model from the store, as ViewModelProvider.get does
        ViewModelProvider.Factory factory = this.viewModelFactory;
        ViewModelStore viewModelStore = getViewModelStore();
        viewModel = new ViewModelProvider(viewModelStore, factory).get(MessagesViewModel.class);
        viewModel.loadChat(chatId);
        // getViewLifecycleOwner removes the observer when the view is destroyed, so showMessages
        // is not called for a view that is gone.
        viewModel.messages.observe(getViewLifecycleOwner(), messageMetadata -> {
            showMessages(this, messageMetadata);
        });
    }
}
