/*
 * Declares a factory that builds a saved-state component builder from a SavedStateHandle.
 */
package app.state;

import androidx.lifecycle.SavedStateHandle;

import com.syrara.tara.SavedStateComponentBuilder;

public interface ViewModelDelegate {
    SavedStateComponentBuilder create(SavedStateHandle handle);
}
