/*
 * Builds a help page from string resources, shows it in a WebView and keeps the action bar and
 * status bar hidden while the fragment is resumed. onCreateView inflates the layout, finds the
 * WebView and sets its default encoding, then calls loadHelpContent. loadHelpContent joins headed
 * sections of rules and instructions, has wrapInHtml add a style sheet around them and loads the
 * result. hideSystemUi runs on every resume.
 */
package app.mivebex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.miredor.mivebex.R;

/**
 * A Fragment that displays help information using a WebView.
 */
public class HelpFragment extends Fragment {
    /**
     * The WebView used to display HTML content.
     */
    public WebView webView;

    private HelpCallback listener;

    /**
     * Factory method to create a new instance of the fragment.
     *
     * @return A new instance of HelpFragment.
     */
    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    /**
     * The resource strings are joined as raw HTML, so markup inside them is rendered and a literal
     * < in their text is read as the start of a tag.
     */
    private void loadHelpContent() {
        String rule = "<h1>" + getString(R.string.rule) + "</h1>";
        String mivebexRule = getString(R.string.mivebexRule);
        rule += mivebexRule;
        String howToPlay = "<h1>" + getString(R.string.howToPlay) + "</h1>";
        String instruction = getString(R.string.instruction) + "<p/>";
        // Order is rules heading, rules body, how-to heading, then instructions closed by an empty
        // paragraph tag; the wrapped page is loaded with a custom base URL for resolving relative
        // links and a null history URL.
        String htmlContent = rule + howToPlay + instruction;

        // Wrap the content in basic HTML structure
        htmlContent = wrapInHtml(htmlContent);

        // Load the HTML content into the WebView
        webView.loadDataWithBaseURL(
                "kakuro-app:",
                htmlContent,
                "text/html",
                "UTF-8",
                null
        );
    }

    private void hideSystemUi() {
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }

        // Hide the status bar and hide it again whenever it reappears
        View decorView = getActivity().getWindow().getDecorView();
        // When the reported visibility no longer has the FULLSCREEN bit, for example after the
        // user pulls the status bar down, the listener sets the full-screen flags again so the bar
        // hides once more.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                    );
                }
            }
        });
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Surrounds the body with a fixed style block that sets the fonts and heading sizes, shows
     * links in black without underlines, and sizes any element with id smallIcon to 30 by 30.
     */
    private String wrapInHtml(String content) {
        return "<html>" +
                "<head>" +
                "<style type=\"text/css\">" +
                " body{font-family:\"Times New Roman\";font-size:15; margin-top:2.5em;}" +
                "a{text-decoration:none;}" +
                "a:link {color: #000000;}" +
                "a:visited{color: #000000; text-decoration:none;}" +
                "h1 {font-family:\"helvetica\";font-size:17;font-weight:\"bold\"} " +
                "h3 {font-size:0.9em; font-weight:normal;}" +
                "span{text-indent:10px;margin-top:0.5em;margin-bottom:0.5em;}" +
                "#smallIcon {width:30;height:30;}" +
                "div#syn {margin-left:1.75em;margin-top:0.1em;margin-bottom:0.1em;margin-right:0.25em;float:clear}" +
                "div#example {margin-left:1.25em;" +
                "@;" +
                "margin-right:0.25em;float:clear}" +
                "</style>" +
                "</head>" +
                "<body>" +
                content +
                "</br>" +
                "</body>" +
                "</html>";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        webView = view.findViewById(R.id.webView);

        // Set the default encoding to UTF-8
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // Must come after webView is assigned and configured, since loadHelpContent calls
        // loadDataWithBaseURL on it.
        loadHelpContent();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null; // Clear the listener reference
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, when the fragment is attached and getActivity() returns its
        // activity, so the bars are hidden again whenever this screen returns to the front.
        hideSystemUi();
    }

    public interface HelpCallback {
    }
}
