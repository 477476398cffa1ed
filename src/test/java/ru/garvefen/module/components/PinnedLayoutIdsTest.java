/*
 * Inflates two layouts by the numeric ids held in AppResources and checks that view ids from the
 * same class resolve inside them to the expected widget types. Each test inflates with a null
 * parent, so the layout's root stands alone and findViewById searches only that tree.
 */
package ru.garvefen.module.components;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The payments code holds resource ids as numbers (AppResources); the generated resources pin
 * them, so those numbers inflate the layouts the code means and find the views it looks up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedLayoutIdsTest {

    /**
     * One inflater built from the Robolectric application; JUnit makes a fresh test instance for
     * each test method.
     */
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void categoriesListInflatesWithItsRecycler() {
        // CategoriesFragment.onCreateView / onViewCreated
        View root = inflater.inflate(AppResources.LayoutResources.fragment_recycler, null);
        // A null here means the pinned id no longer matches the id inside fragment_recycler.
        View recycler = root.findViewById(AppResources.IdResources.recycler);
        assertNotNull(recycler);
        // The type check fails if the id now names some other kind of view in that layout.
        assertTrue(recycler instanceof RecyclerView);
    }

    @Test
    public void paymentsScreenHasTheFragmentContainer() {
        // PaymentsActivity replaces fragments into IdResources.content of content_layout
        View root = inflater.inflate(AppResources.LayoutResources.content_layout, null);
        // instanceof is false on null, so this one assertion covers both a missing container and a
        // wrong type.
        assertTrue(root.findViewById(AppResources.IdResources.content) instanceof FrameLayout);
    }
}
