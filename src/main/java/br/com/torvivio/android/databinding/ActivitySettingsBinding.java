/*
 * Connects the views of the activity_settings layout to typed fields for the screen that handles
 * the URL, paper size and printer selection. The inflate overloads inflate that layout and pass
 * the result to bind, which requires nine children and fails with a NullPointerException naming
 * the first one missing. The object exists only with all nine fields filled, and each field points
 * at a view inside the same ScrollView root.
 */
package br.com.torvivio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.torvivio.android.R;

// Binding da tela de configuracao.
public final class ActivitySettingsBinding implements ViewBinding {

    // Elemento raiz do layout, um ScrollView.
    private final ScrollView rootView;

    // Botao para voltar para a tela anterior.
    @NonNull
    public final Button btnBack;

    // Botao para atualizar a lista de impressoras.
    @NonNull
    public final Button btnRefreshPrinters;

    // Botao que salva a URL digitada.
    @NonNull
    public final Button btnSaveUrl;

    // Campo onde o usuario digita a URL.
    @NonNull
    public final EditText inputUrl;

    // Opcoes de papel 58 e 80.
    @NonNull
    public final RadioButton paper58;

    /**
     * Companion of paper58; both radios are kept as separate fields besides paperGroup, so callers
     * can check or test either one directly.
     */
    @NonNull
    public final RadioButton paper80;

    // Agrupa os dois radios para so um poder ficar marcado.
    @NonNull
    public final RadioGroup paperGroup;

    // Lista de impressoras.
    @NonNull
    public final LinearLayout printerList;

    // Mostra a impressora escolhida no momento.
    @NonNull
    public final TextView selectedPrinter;

    /**
     * Called only by bind once every lookup has succeeded; the views are stored as given, one
     * field each.
     */
    private ActivitySettingsBinding(
            @NonNull ScrollView rootView,
            @NonNull Button btnBack,
            @NonNull Button btnRefreshPrinters,
            @NonNull Button btnSaveUrl,
            @NonNull EditText inputUrl,
            @NonNull RadioButton paper58,
            @NonNull RadioButton paper80,
            @NonNull RadioGroup paperGroup,
            @NonNull LinearLayout printerList,
            @NonNull TextView selectedPrinter
    ) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnRefreshPrinters = btnRefreshPrinters;
        this.btnSaveUrl = btnSaveUrl;
        this.inputUrl = inputUrl;
        this.paper58 = paper58;
        this.paper80 = paper80;
        this.paperGroup = paperGroup;
        this.printerList = printerList;
        this.selectedPrinter = selectedPrinter;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attach is forced to false here and handled below, because bind must receive the layout's
        // own root rather than the parent that inflate returns when attaching. A true
        // attachToParent needs a non-null parent, else addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // Holds the ID being searched; after a break it names the missing view. Lookups run in the
        // order listed and stop at the first miss, so if both paper58 and printerList were absent
        // only paper58 would be reported.
        int id;
        missingId: {
            id = R.id.btnBack;
            Button btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnRefreshPrinters;
            Button btnRefreshPrinters = ViewBindings.findChildViewById(rootView, id);
            if (btnRefreshPrinters == null) {
                break missingId;
            }

            id = R.id.btnSaveUrl;
            Button btnSaveUrl = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveUrl == null) {
                break missingId;
            }

            id = R.id.inputUrl;
            EditText inputUrl = ViewBindings.findChildViewById(rootView, id);
            if (inputUrl == null) {
                break missingId;
            }

            id = R.id.paper58;
            RadioButton paper58 = ViewBindings.findChildViewById(rootView, id);
            if (paper58 == null) {
                break missingId;
            }

            id = R.id.paper80;
            RadioButton paper80 = ViewBindings.findChildViewById(rootView, id);
            if (paper80 == null) {
                break missingId;
            }

            id = R.id.paperGroup;
            RadioGroup paperGroup = ViewBindings.findChildViewById(rootView, id);
            if (paperGroup == null) {
                break missingId;
            }

            id = R.id.printerList;
            LinearLayout printerList = ViewBindings.findChildViewById(rootView, id);
            if (printerList == null) {
                break missingId;
            }

            id = R.id.selectedPrinter;
            TextView selectedPrinter = ViewBindings.findChildViewById(rootView, id);
            if (selectedPrinter == null) {
                break missingId;
            }

            // All nine views were found; casting rootView throws ClassCastException when bind is
            // given a root that is not a ScrollView.
            return new ActivitySettingsBinding(
                    (ScrollView) rootView,
                    btnBack,
                    btnRefreshPrinters,
                    btnSaveUrl,
                    inputUrl,
                    paper58,
                    paper80,
                    paperGroup,
                    printerList,
                    selectedPrinter
            );
        }
        // Converts the ID to its package:type/entry resource name for the message; getResourceName
        // itself throws Resources.NotFoundException if the ID cannot be resolved.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
