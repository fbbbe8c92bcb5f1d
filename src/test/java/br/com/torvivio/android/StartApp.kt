package br.com.torvivio.android

import android.view.View
import android.webkit.WebView
import android.widget.TextView

import br.com.torvivio.android.settings.AppPreferences

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start. Robolectric is the Android host here and runs only under JUnit, so this class
 * launches the real MainActivity and prints what the main screen shows. It asserts nothing and is
 * no test (its name is outside surefire's test patterns). A -Durl=... given to Maven is saved
 * first, as the settings screen saves it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        System.getProperty("url")?.let { AppPreferences(RuntimeEnvironment.getApplication()).baseUrl = it }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (activity.findViewById<View>(R.id.errorPanel)!!.visibility == View.VISIBLE) {
            println("Tela principal: " + activity.findViewById<TextView>(R.id.errorTitle)!!.text)
            println(activity.findViewById<TextView>(R.id.errorMessage)!!.text)
        } else {
            println("Tela principal: sistema carregado de " + activity.findViewById<WebView>(R.id.webView)!!.url)
        }
    }
}
