/*
 * Connects the views of the activity_main layout to typed fields, either by inflating the layout
 * or by binding a root that is already inflated. Both inflate overloads end in bind, which looks
 * up seven required children by ID and builds the object only when every one is found; otherwise
 * it throws. The fields are final and set once in the constructor, so a binding always refers to
 * the views of a single root.
 */
package br.com.torvivio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.torvivio.android.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

// Binding da activity principal.
// Ele permite acessar os elementos do layout activity_main.xml sem usar findViewById em tudo.
public final class ActivityMainBinding implements ViewBinding {

    // Elemento raiz do layout. Aqui e o FrameLayout da tela.
    private final FrameLayout rootView;

    // Painel de erro.
    @NonNull
    public final LinearLayout errorPanel;

    // Texto principal do erro.
    @NonNull
    public final TextView errorTitle;

    // Mensagem explicando o erro para o usuario.
    @NonNull
    public final TextView errorMessage;

    // WebView onde o sistema web eh exibido.
    @NonNull
    public final WebView webView;

    // Botao flutuante para abrir a configuracao.
    @NonNull
    public final FloatingActionButton fabSettings;

    // Botao para abrir as configuracoes.
    @NonNull
    public final Button btnOpenSettings;

    // Botao para tentar novamente.
    @NonNull
    public final Button btnRetry;

    /**
     * Only called from bind after every lookup returned non-null, so none of these assignments
     * stores null.
     */
    private ActivityMainBinding(
            @NonNull FrameLayout rootView,
            @NonNull Button btnOpenSettings,
            @NonNull Button btnRetry,
            @NonNull TextView errorMessage,
            @NonNull LinearLayout errorPanel,
            @NonNull TextView errorTitle,
            @NonNull FloatingActionButton fabSettings,
            @NonNull WebView webView
    ) {
        this.rootView = rootView;
        this.btnOpenSettings = btnOpenSettings;
        this.btnRetry = btnRetry;
        this.errorMessage = errorMessage;
        this.errorPanel = errorPanel;
        this.errorTitle = errorTitle;
        this.fabSettings = fabSettings;
        this.webView = webView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent and no attaching: the inflated root is returned detached, and the
     * caller must place it on screen itself, for example through getRoot.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The layout is always inflated with attach set to false, so parent only supplies layout
        // parameters and attaching is done by hand below. With attachToParent true and a null
        // parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup so that, after a break, it still holds the ID of
        // the view that was not found; lookups run in a fixed order and stop at the first miss.
        int id;
        missingId: {
            id = R.id.btnOpenSettings;
            Button btnOpenSettings = ViewBindings.findChildViewById(rootView, id);
            if (btnOpenSettings == null) {
                break missingId;
            }

            id = R.id.btnRetry;
            Button btnRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }

            id = R.id.errorMessage;
            TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
            if (errorMessage == null) {
                break missingId;
            }

            id = R.id.errorPanel;
            LinearLayout errorPanel = ViewBindings.findChildViewById(rootView, id);
            if (errorPanel == null) {
                break missingId;
            }

            id = R.id.errorTitle;
            TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
            if (errorTitle == null) {
                break missingId;
            }

            id = R.id.fabSettings;
            FloatingActionButton fabSettings = ViewBindings.findChildViewById(rootView, id);
            if (fabSettings == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Reached only when all seven views exist; the cast throws ClassCastException if
            // rootView is not a FrameLayout.
            return new ActivityMainBinding(
                    (FrameLayout) rootView,
                    btnOpenSettings,
                    btnRetry,
                    errorMessage,
                    errorPanel,
                    errorTitle,
                    fabSettings,
                    webView
            );
        }
        // getResourceName turns the numeric ID into package:type/entry form, so a missing webView
        // yields a message ending in id/webView rather than a bare number.
        String missingResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }
}
