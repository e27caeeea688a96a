/*
 * One listener class for several kinds of list row. It stores the adapter, the item and a kind; on
 * click it casts the first two as that kind needs and passes the click on.
 */
package app.adapter;

import android.view.View;

import com.lordalia.app.health.checkapp.model.Chat;

/**
 * Row clicks of the lists, chosen by kind. Kind 0: a chat row opens its conversation, as its
 * button does.
 */
public final class DateTimeClickListener implements View.OnClickListener {
    public final Object adapter;
    public final Object item;
    public final int kind;

    public DateTimeClickListener(Object adapter, Object item, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0 makes the click do nothing.
        switch (kind) {
            case 0:
                new ChatDetailClickListener((ChatAdapter) adapter, (Chat) item).onClick(view);
                break;
        }
    }
}
