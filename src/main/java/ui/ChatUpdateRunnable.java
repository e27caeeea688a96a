/*
 * Runnable that does one of two unrelated updates, chosen by kind. One puts the loaded chat list
 * on screen in place of the placeholder; the other stores a survey fill-out count through a DAO,
 * updating the row if it exists and inserting it otherwise. target and items are cast to the types
 * that kind requires.
 */
package ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ChatAdapter;
import app.survey.data.PersonSurveyFillOutRepository;
import dao.PersonSurveyFillOutCountDao;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.fragment.ChatFragment;
import com.lordalia.app.health.checkapp.model.Chat;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;

import java.util.List;

/**
 * Updates chosen by kind. Kind 2 (main thread): the chat list replaces the loading placeholder.
 * Kind 3 (a repository's executor): a person's survey fill-out count is stored.
 */
public final class ChatUpdateRunnable implements Runnable {
    public final Object target;
    public final Object items;
    public final int kind;

    public ChatUpdateRunnable(Object target, Object items, int kind) {
        this.target = target;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A kind other than 2 or 3 does nothing.
        switch (kind) {
            case 2: {
                ChatFragment fragment = (ChatFragment) target;
                // The shimmer is stopped and hidden before the list is attached, so the
                // placeholder does not stay over the messages.
                fragment.shimmerLayout.stopShimmer();
                fragment.shimmerLayout.setVisibility(View.GONE);
                // The new layout manager is also stored on the fragment, so later code reading
                // fragment.layoutManager gets the one attached to the list.
                fragment.layoutManager = new LinearLayoutManager(fragment.getContext());
                fragment.recyclerView.setLayoutManager(fragment.layoutManager);
                // items must be a List of Chat; the cast is unchecked, so a wrong element type
                // fails only when the adapter reads an item.
                fragment.recyclerView.setAdapter(new ChatAdapter((List<Chat>) items, R.layout.item_chat, fragment.getActivity()));
                break;
            }
            case 3: {
                // The row of that day, survey and person is updated when stored, else inserted.
                PersonSurveyFillOutCountDao dao = ((PersonSurveyFillOutRepository) target).dataAccess;
                PersonSurveyFillOutCount count = (PersonSurveyFillOutCount) items;
                // The lookup key is the count's timestamp, survey id and person UUID; a non-null
                // result means a row with that key is already stored.
                if (dao.getFillOutCount(count.getTimestamp(), count.getSurveyId(), count.getPersonUUID()) != null) {
                    dao.update(count);
                } else {
                    dao.insert(count);
                }
                break;
            }
        }
    }
}
