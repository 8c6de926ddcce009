/*
 * Shows a terms-of-use screen and decides which text and title to display from up to three
 * sources, checked in a fixed order: a nation code passed in the launching intent, the user's
 * stored nation from Method.getUserNation, and the country of the device's default locale.
 * EuropeCloudCountrySet.isCloudCountry decides whether a code gets the long inline terms, and an
 * exact "FR" match chooses French over English. The inline terms are HTML-tagged strings whose
 * newlines are turned into line breaks before Html.fromHtml renders them. Any code that does not
 * pass the set check gets the plain string resource instead. All the choosing happens once in
 * onCreate, and both the on-screen back control and the hardware back key finish the activity.
 */
package com.ellelor.igluco.ui.settings.about;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.EuropeCloudCountrySet;
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.Locale;

import brivaza.androidBg.start.R;

/**
 * Holds no state beyond its views, the incoming nation code, the country set and the two large
 * terms strings. Those strings are instance fields with initializers, so they are already assigned
 * by the time onCreate runs, even though they are declared at the bottom of the class.
 */
public class TermsOfUseEuActivity extends BaseActivityCommon {
    /**
     * Body view, bound to R.id.show_txt in onCreate and null before that, so it must not be
     * touched earlier in the lifecycle.
     */
    private TextView contentView;
    /**
     * Title view, bound to R.id.title_use_terms_of_use in onCreate. Only two of the branches set
     * its text; the others leave whatever the layout gives it.
     */
    private TextView titleView;
    /**
     * The "" initializer never survives onCreate, because getStringExtra replaces it and returns
     * null when the extra is missing. The branching below therefore treats null (no code passed)
     * and "" (an empty code passed) as different cases.
     */
    private String nationCode="";
    /**
     * Created fresh in onCreate and used only there, to ask whether a nation or country code
     * should get the inline terms.
     */
    private EuropeCloudCountrySet cloudCountrySet;
    /**
     * Its public void (View) signature is the form an android:onClick layout attribute needs. It
     * only closes the screen, the same as the back key in onKeyDown.
     */
    public void BackClick(View view) {
        finish();
    }
    /**
     * Resolves the displayed text as a decision table. If an intent code is present and non-empty,
     * or the stored nation is non-empty, the intent code or stored nation decides. If the intent
     * code is exactly "", the locale country decides. If there is no intent code and the stored
     * nation is empty, the locale country also decides. In every path, a code that isCloudCountry
     * accepts gets the French or English inline terms, and any other code gets
     * R.string.user_terms_of_use_txt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android throws when a window feature is
        // requested after content has been added. Running it after super.onCreate is still early
        // enough.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Has to precede the findViewById calls below, which otherwise return null and cause a
        // NullPointerException at the first setText.
        setContentView(R.layout.user_terms_of_use);
        // The cast assumes show_txt is a TextView in user_terms_of_use. Any other view type there
        // throws ClassCastException at this line.
        contentView=(TextView) this.findViewById(R.id.show_txt);
        titleView=(TextView) this.findViewById(R.id.title_use_terms_of_use);
        // The key must match the one the launching code uses. With a different key or no extra,
        // nationCode becomes null and the decision falls to the stored nation or the locale.
        nationCode = getIntent().getStringExtra("mNationCode");
        // Logs the raw extra under the tag "hss" through the error-level logger. String
        // concatenation prints a missing extra as "null".
        AndonLogUtils.logError("hss", "mNationCode为：" + nationCode);
        // Despite its name, this holds getCountry(), the region part of the locale: "FR" for
        // fr_FR, "CA" for fr_CA, and "" when the locale has no country. It is used only in the two
        // branches where neither the intent nor the stored nation decides.
        String language = Locale.getDefault().getCountry();
        cloudCountrySet =new EuropeCloudCountrySet();
        // Method.getUserNation is called again for each use below rather than being cached. Code
        // here calls equals on its result directly, so it is expected to return a non-null string.
        AndonLogUtils.logError("hss","Method.getUserNation(this)=="+Method.getUserNation(this));

        // Runs isCloudCountry purely for the log line. The real decision repeats the same call
        // further down.
        AndonLogUtils.logError("hss","mEuropeCloudCountrySet.isCloudEurope(Method.getUserNation(this))=="+cloudCountrySet.isCloudCountry(Method.getUserNation(this)));
        // Leads to the intent or stored-nation path when an intent code exists (even "") or the
        // stored nation is non-empty. Example: nationCode null with stored nation "" fails both
        // tests and jumps to the locale fallback at the outer else.
        if(nationCode != null || !Method.getUserNation(this).equals("")){
            // Inside the outer branch, null or non-empty nationCode lets the intent code and
            // stored nation decide. Only nationCode equal to "" goes to the locale branch. When
            // nationCode is null here, the outer test guarantees the stored nation is non-empty.
            if(nationCode == null || !nationCode.equals("")){
                // && binds tighter than ||, so this reads (intent code non-null and accepted) or
                // (stored nation accepted). Example: nationCode "US" with stored nation "DE" still
                // shows the inline terms if the set accepts "DE". With nationCode null, only the
                // stored nation is checked, and the null test keeps isCloudCountry from receiving
                // null from the intent.
                if(nationCode !=null && cloudCountrySet.isCloudCountry(nationCode) || cloudCountrySet.isCloudCountry(Method.getUserNation(this))){
                    // Only this branch and the non-accepted branch below set the title. The
                    // locale-driven branches leave the layout's title text.
                    titleView.setText(getString(R.string.terms_conditions));
                    // Either source being exactly "FR" selects French, again with && before ||.
                    // Example: nationCode "DE" with stored nation "FR" shows French. The
                    // comparison is case-sensitive, so "fr" falls through to English.
                    if(nationCode !=null && nationCode.equals("FR") || Method.getUserNation(this).equals("FR")){

                        // Html.fromHtml treats newlines as ordinary whitespace and collapses them,
                        // so each "\n" becomes "<br />" to keep the paragraph breaks. The result
                        // is written back to the field. Only one branch runs per onCreate, so the
                        // conversion happens once per activity instance.
                        termsOfUseFrench=termsOfUseFrench.replace("\n","<br />");
                        // Html.fromHtml turns the <b> section headings into bold spans; the result
                        // is a Spanned, not plain text.
                        contentView.setText(Html.fromHtml(termsOfUseFrench));
                        // LinkMovementMethod lets any link spans that Html.fromHtml produced
                        // respond to taps. It also makes the TextView scrollable by touch.
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    }else{
                        // Applies the same newline-to-break conversion as the French branch so the
                        // English paragraphs keep their spacing after HTML parsing.
                        termsOfUseEnglish=termsOfUseEnglish.replace("\n","<br />");
                        contentView.setText(Html.fromHtml(termsOfUseEnglish));
                        // Applies the shared regular typeface held statically on MyApplication.
                        // The French branch sets no typeface, so there the view keeps whatever the
                        // layout gives it.
                        contentView.setTypeface(MyApplication.regularTypeface);
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }else{
                    // Reached when neither the intent code nor the stored nation passes
                    // isCloudCountry. It shows a different title and a plain string resource, so
                    // no HTML conversion or link handling is applied.
                    titleView.setText(getString(R.string.terms));
                    contentView.setText(getString(R.string.user_terms_of_use_txt));
                    contentView.setTypeface(MyApplication.regularTypeface);
                }
            }else{
                // Reached only when the intent carried an empty nation code. The locale country
                // decides, and the title is left as the layout sets it. Example: fr_FR gives "FR",
                // so if the set accepts it, the French terms are shown.
                if(cloudCountrySet.isCloudCountry(language)){
                    // Compares the locale country, not the language. Example: fr_BE gives "BE", so
                    // a French-speaking Belgian device gets the English terms if the set accepts
                    // "BE".
                    if(language.equals("FR")){
                        // Same conversion as the other French branches: newlines become "<br />"
                        // so Html.fromHtml keeps the paragraph breaks.
                        termsOfUseFrench=termsOfUseFrench.replace("\n","<br />");
                        contentView.setText(Html.fromHtml(termsOfUseFrench));
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    }else{
                        // Same English conversion and rendering as the intent-driven branch,
                        // repeated here for the empty-intent-code case.
                        termsOfUseEnglish=termsOfUseEnglish.replace("\n","<br />");
                        contentView.setText(Html.fromHtml(termsOfUseEnglish));
                        contentView.setTypeface(MyApplication.regularTypeface);
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }else{
                    // Fallback for a locale country the set does not accept, including "" when the
                    // locale has no country part.
                    contentView.setText(getString(R.string.user_terms_of_use_txt));
                    contentView.setTypeface(MyApplication.regularTypeface);
                }
            }
        }else{
            // Reached when no nation code came with the intent and the stored nation is empty, so
            // the device locale is the only source left. The logic mirrors the branch for an empty
            // intent code: an accepted country gets the inline terms, and "FR" gets them in
            // French.
            if(cloudCountrySet.isCloudCountry(language)){
                if(language.equals("FR")){
                    // Converts newlines to "<br />" before parsing, exactly as in the other French
                    // branches.
                    termsOfUseFrench=termsOfUseFrench.replace("\n","<br />");
                    contentView.setText(Html.fromHtml(termsOfUseFrench));
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                }else{
                    // Converts the English terms in the same way, then renders them with the
                    // regular typeface and link handling.
                    termsOfUseEnglish=termsOfUseEnglish.replace("\n","<br />");
                    contentView.setText(Html.fromHtml(termsOfUseEnglish));
                    contentView.setTypeface(MyApplication.regularTypeface);
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }else{
                // Default plain terms for an unaccepted or empty locale country. As in the other
                // locale-driven branches, the title is not set.
                contentView.setText(getString(R.string.user_terms_of_use_txt));
                contentView.setTypeface(MyApplication.regularTypeface);
            }
        }
        // getLanguage() gives the lowercase language code ("fr" for both fr_FR and fr_CA), which
        // matches Locale.FRENCH.getLanguage() for any French locale. This check is independent of
        // which text was chosen. Example: a fr_CA device with an accepted stored nation of "DE"
        // gets the English terms with the smaller title.
        String languageT = Locale.getDefault().getLanguage();
        if(languageT.equals(Locale.FRENCH.getLanguage())){
            // setTextSize(float) interprets the value in scaled pixels (sp). Non-French locales
            // keep the size from the layout.
            titleView.setTextSize(16);
        }
    }

    /**
     * Only delegates to the superclass. Any behavior added here must keep the super call, or
     * Activity throws SuperNotCalledException.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Pure delegation, with the same rule as onStop: super.onPause must still be called if logic
     * is added.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Pure delegation. Nothing needs refreshing on resume, because the text is fixed once in
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * monitor click back
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly, matching BackClick. Every key, including
        // back, is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns the superclass result for all keys, so the return value reports only whether the
        // default handling consumed the event.
        return super.onKeyDown(keyCode, event);
    }
    //-------------法语--------------------
    private String termsOfUseFrench="<b>CONDITIONS GENERALES D’UTILISATION DES APPLICATIONS Medora MyVitals et Medora Gluco-Smart</b>\n"+
                    "\n"+
                            "Les présentes conditions générales d’utilisation régissent l'ensemble des relations entre la Société Medora Devices, Société à Responsabilité Limitée au capital de 624.000 €, dont le siège social est situé 10 rue Exemple – 75000 PARIS, immatriculée au RCS de PARIS sous le n° 000 000 000 (ci-après «\u00a0la Société Medora ») et ses clients non professionnels utilisateurs des applications (ci-après « Les Utilisateurs ou l’Utilisateur ») dénommées Medora MyVitals et Medora Gluco-Smart (ci-après «\u00a0l’Application\u00a0» ou «\u00a0les Applications\u00a0»).\n" +
                            "\n"+
                            "Préalablement à toute demande de service, l’Utilisateur reconnaît avoir pris connaissance de l’intégralité des présentes conditions générales d’utilisation. L’utilisation des Applications Medora MyVitals et Medora Gluco-Smart vaut acceptation pleine et entière des présentes.\n" +
                            "\n"+
                            "Les Conditions Générales peuvent être mises à jour à tout moment par la Société Medora Devices, sans préavis, en fonction des modifications apportées au service, de l’évolution de la législation ou pour tout autre motif légitime. La version des Conditions Générales, opposable entre les parties, est disponible en permanence sur le site Internet https://medora.example/.\n" +
                        "\n"+
                            "Les présentes conditions générales ont pour objet de définir les droits et obligations des Parties dans le cadre de l’utilisation des Applications Medora MyVitals et Medora Gluco-Smart proposées par la Société Medora Devices.\n" +
                        "\n"+
                            "<b>Généralités</b>\n" +
                            "\n"+
                            "La Société Medora Devices fabrique et distribue des produits de santé connectés innovants : des produits bien-être, des dispositifs médicaux et des applications pour le suivi des données de santé.\n" +
                            "\n"+
                            "L’application Medora MyVitals permet le suivi des mesures réalisées avec les produits connectés Medora.\n" +
                             "\n"+
                            "L’application Medora Gluco-Smart est quant à elle dédiée à la gamme de lecteurs de glycémie Medora pour le suivi de la glycémie à domicile, notamment pour des personnes diabétiques.\n" +
                            "\u2028L’Utilisateur est informé que les Applications Medora sont destinées à fonctionner avec les bracelets d'activité, balances, tensiomètres, oxymètre de pouls connectés et lecteurs de glycémie de marque Medora.\n" +
                             "\n"+
                            "Les lecteurs de glycémie Medora sont des dispositifs médicaux de diagnostic in vitro pour Autosurveillance et Autotraitement conformes à la norme NF EN ISO 15197. \n" +
                         "\n"+
                            "Il est rappelé toutefois que les informations délivrées par les Applications Medora et l’ensemble des produits connectés Medora ne se substituent pas l’avis médical d’un professionnel de santé. \n" +
                         "\n"+
                            "L’utilisation des Applications Medora et les produits connectés Medora se fait sous la responsabilité de chaque utilisateur.\n" +
                         "\n"+
                            "<b>Création d’un compte</b>\n" +
                        "\n"+
                            "L’utilisation du Service requiert une connexion internet et un équipement mobile de performances raisonnables. Le matériel de l’Utilisateur doit être configuré pour autoriser le fonctionnement de l’Application.\n" +
                         "\n"+
                            "L’accès au service se fait par identification via un identifiant et un mot de passe renseignés lors de la création d’un compte utilisateur.\n" +
                         "\n"+
                            "L’Utilisateur devra compléter lors de la création de son compte l’ensemble des champs de manière sincère et véritable afin de garantir le bon fonctionnement des produits Medora. Une adresse électronique valide est indispensable au bon fonctionnement du service.\n" +
                         "\n"+
                            "L’utilisation du compte est strictement personnelle.\n" +
                         "\n"+
                            "L’Utilisateur garantit à la Société Medora qu’il est seul à accéder aux données stockées dans son compte. L’Utilisateur a l’obligation de préserver la confidentialité de son identifiant et mot de passe. La Société Medora n’assume aucune responsabilité quant aux dommages éventuellement causés par une utilisation frauduleuse du compte de l’Utilisateur.\n" +
                         "\n"+
                            "L’Utilisateur s’engage à avertir immédiatement la Société Medora de toute utilisation non autorisée de son compte. Tout mot de passe perdu sera réinitialisé par la Société Medora sur demande de l’Utilisateur. La Société Medora se réserve le droit de ne pas faire droit aux demandes abusives de modifications du mot de passe formulées par l’Utilisateur.\n" +
                         "\n"+
                            "L’Utilisateur inscrit peut demander à tout moment la suppression de son compte par e-mail à l’adresse suivante\u00a0: support@medora.example. Néanmoins l’Utilisateur est informé que toute demande de suppression de son compte peut empêcher la récupération des données communiquées dans le cadre de l’utilisation de l’Application. A ce titre, l’Utilisateur s’assure avoir pris préalablement à toute demande de suppression de son compte toute mesure nécessaire pour la conservation de ses données. A défaut la Société Medora ne pourra être tenue responsable des éventuels préjudices subis par l’Utilisateur au titre de cette perte de données.\n" +
                         "\n"+
                            "En cas de non-respect des présentes Conditions et/ou de fraude constatée par un tiers, par l’autorité judiciaire ou par les services de la Société Medora, cette dernière se réserve la possibilité de suspendre ou de supprimer le compte de l’Utilisateur.\n" +
                         "\n"+
                        "Toute nouvelle demande d’inscription suite à la suppression d’un compte Utilisateur dans les conditions susvisées sera soumise à l’acceptation expresse de la Société Medora.\n" +
                         "\n"+
                        "L’application Medora propose également un mode de connexion via un compte tiers (facebook, twitter ou evernote). Il est précisé que l’utilisation d’un tel mode de connexion peut impliquer une transmission de données aux applications tierces. Il revient à l’Utilisateur de prendre connaissance des conditions particulières des applications tierces afin de connaître la nature des données susceptibles d’être collectées.\n" +
                     "\n"+
                        "<b>Disponibilité de l’application</b>\n" +
                     "\n"+
                        "L’Application est disponible 7 jours sur 7, 24h sur 24h.\n" +
                     "\n"+
                        "La Société Medora se réserve la faculté de faire évoluer, de modifier ou de suspendre, sans préavis, l’accès à l’Application pour des raisons de maintenance ou pour tout autre motif légitime.\n" +
                     "\n"+
                        "L’indisponibilité de l’Application ne donne droit à aucune indemnité au profit de l’Utilisateur.\n" +
                     "\n"+
                        "En cas d’indisponibilité prévue de l’Application, l’Utilisateur est informé par tout moyen approprié et notamment par l’affichage en page d’accueil de l’Application.\n" +
                     "\n"+
                        "<b>Données nominatives et politique de confidentialité des données</b>\n" +
                     "\n"+
                        "Conformément à la loi n°78-17 du 6 janvier 1978, l’Utilisateur est informé que\u00a0l’Application est amenée à collecter des informations personnelles pour le bon fonctionnement du service.\n" +
                     "\n"+
                        "Le traitement de données nominatives collectées par l’intermédiaire de l’Application fait l’objet d’une déclaration à la CNIL.\n" +
                     "\n"+
                        "Le droit d'accès, de rectification et de suppression de l’Utilisateur sur ses données nominatives s'exerce par courrier à adresser à\u00a0: Medora Devices, 10 rue Exemple – 75000 PARIS ou par courriel à l’adresse mail suivante\u00a0: support@medora.example.\n" +
                     "\n"+
                        "La Société Medora se réserve la possibilité de demander un justificatif d’identité à toute personne souhaitant exercer les droits susvisés.\n" +
                     "\n"+
                        "La Société Medora met en place des mesures de sécurité concernant la confidentialité et l’intégrité les données de l’Utilisateur. La Société Medora s’engage à prendre toutes précautions utiles et raisonnables pour préserver la sécurité des données collectées auprès de l’Utilisateur et notamment empêcher qu’elles soient déformées, endommagées ou que des tiers non autorisés y aient accès.\n" +
                     "\n"+
                        "Les fonctions de l’Application sont mises en œuvre dans un environnement sécurisé assurant le chiffrement de l'ensemble des données à caractère personnel et des communications avec l’Utilisateur. Toutefois, la Société Medora n’est débitrice à ce titre que d’une obligation de moyen et non de résultat.\n" +
                     "\n"+
                        "La Société Medora est le seul destinataire habilité à recevoir la communication des données nominatives de l’Utilisateur.\n" +
                     "\n"+
                        "La Société Medora ne divulgue aucune donnée de l’Utilisateur sans son autorisation préalable, sauf en cas de réquisition judiciaire.\n" +
                     "\n"+
                        "L’Utilisateur est informé que conformément aux dispositions de l’article 20 du Règlement (UE) 2016/679 du Parlement européen et du Conseil du 27 avril 2016, il bénéficie d’un droit à la portabilité des données à caractère personnel le concernant traitées dans le cadre de l’Application à exercer auprès de la Société Medora.\n" +
                     "\n"+
                        "Sauf directive expresse de l’Utilisateur auprès de la Société Medora formulée conformément à l’article 40-1 de la loi informatique et libertés du 6 janvier 1978, le sort du compte de l’Utilisateur et des données associées sera décidé par ses héritiers.\n" +
                     "\n"+
                        "Pour de plus amples informations, il convient de consulter la notice sur les données de santé.\n" +
                     "\n"+
                        "<b>Convention de preuve</b>\n" +
                     "\n"+
                        "Il est expressément convenu que les journaux informatiques traités par les systèmes informatiques de la Société Medora, de son hébergeur et de ses prestataires de paiement ainsi que les données collectées dans le cadre de l’utilisation de l’Application sont considérés comme des moyens de preuve valides entre les parties.\n" +
                     "\n"+
                        "<b>Responsabilité</b>\n" +
                     "\n"+
                        "La responsabilité de la Société Medora ne peut être engagée, directement ou indirectement, en raison des dommages subis par l’Utilisateur ou ses équipements, liés :\n" +
                     "\n"+
                        "A une interruption du Service indépendante de la volonté de la Société Medora et/ou motivée par un quelconque comportement fautif ou non ;\n" +
                        "A tout incident ou interruption de l’Application causé par un mauvais fonctionnement et/ou une inadéquation des équipements, matériels et/ou logiciels et infrastructures de l’Utilisateur ;\n" +
                        "A un cas de force majeure tel que défini par la Cour de Cassation ;\n" +
                        "A l'intrusion non autorisée d'un tiers dans le système informatique de la Société Medora entraînant la diffusion d’un logiciel nuisible.\n" +
                     "\n"+
                        "Les données affichées par l’Application sont indicatives et dépendent en partie du paramétrage réalisé par l’Utilisateur et de l’environnement logiciel dans lequel elle est installée. La Société Medora ne saurait être tenue pour responsable en cas d’inexactitude, incohérences ou d’erreur de l’Application et des données affichées.\n" +
                     "\n"+
                        "De même, la Société Medora ne peut être tenue pour responsable de l’utilisation des données par des applications développées par des tiers dont l’Utilisateur fait usage. \n" +
                     "\n"+
                        "Il est rappelé que le paramétrage des terminaux mobiles et des applications de l’Utilisateur se fait sous son contrôle et sa seule responsabilité.\n" +
                     "\n"+
                        "<b>Propriété intellectuelle et licence d’utilisation</b>\n" +
                     "\n"+
                        "La Société Medora concède à l’Utilisateur une licence personnelle, privée et non commerciale qui lui confère un droit d’utilisation et d’accès à l’Application à l’exclusion de toute autorisation de reproduction des créations, quelle que soit leur nature juridique (code source, images, sons, graphismes, séquences audiovisuelles et autres).\n" +
                     "\n"+
                        "La réutilisation du logo, des graphismes et de la marque de la Société Medora doit faire l’objet d’une demande préalable auprès du support Marketing.\n" +
                     "\n"+
                        "L’Utilisateur est informé que tous les éléments de l’Application sont protégés par le droit de la propriété intellectuelle en France et les droits similaires dans les autres pays, notamment à la protection donnée par les conventions internationales aux œuvres, marques et brevets.\n" +
                     "\n"+
                        "Il s’interdit donc, sous peine des sanctions civiles et pénales de la contrefaçon, de reproduire ou faire reproduire les créations, en tout ou partie, à titre temporaire ou définitif, par tout procédé, connus ou inconnus, sur tout support, notamment et non limitativement tout site internet, réseau intranet, messagerie, support amovible,  réseau d’échange décentralisé et de pairs à pairs, hebdomadaires, magazines, revues, catalogues, brochures, dépliants, prospectus, notices, mailings, dossiers publicitaires ou promotionnels y compris de presse et de formation, affiches, affichettes, posters, cartes, panneaux, pancartes, conditionnements et emballages pour tous produits, publications et ouvrages de toute nature.\n" +
                     "\n"+
                        "Cette interdiction s’étend également à toute reproduction ou diffusion sur support électronique et notamment par le biais du réseau Internet, des réseaux de téléphonie mobile, des réseaux ADSL, hertziens, câblés ou satellitaires ainsi que sur supports mobiles personnels de type baladeurs numériques, téléphones et tablettes tactiles.\n" +
                     "\n"+
                    "\n"+
                        "<b>Droit applicable et compétence</b>\n" +
                     "\n"+
                        "Pour tout litige pouvant survenir sur l'interprétation ou l'exécution des présentes, les parties conviennent de faire application du droit français. Les parties soumettront leur litige aux juridictions compétentes dans le cadre de l’exécution du présent contrat.\n";



//-------------英文------------
  private String termsOfUseEnglish="<b>GENERAL TERMS AND CONDITIONS OF USE OF THE APPS Medora MyVitals and Medora Gluco-Smart</b>\n"+
          "\n"+
          "These general terms and conditions of use govern all relations between the company Medora Devices, a limited liability company with a capital of €624,000, of which the Head Office is located at 10 rue Exemple - 75000 PARIS, registered in the Trade and Company Register of PARIS under the no. 000 000 000 (hereinafter, “the company Medora”) and its customers (non-professional users) (hereinafter, “the Users or the User”) of the apps called Medora MyVitals and Medora Gluco-Smart (hereinafter, “the App” or “the Applications”).\n" +
          "\n"+
          "Prior to any service request, the User acknowledges having read all of these general terms and conditions of use. Using the Apps, Medora MyVitals and Medora Gluco-Smart conveys full and total acceptance of these general terms and conditions of use.\n" +
          "\n"+
          "The General Terms and Conditions may be updated at any time by the company Medora Devices, without notice, according to the changes to the service, changes in legislation or for any other legitimate reason. The version of the General Terms and Conditions, enforceable between the parties, is always available on the website, https://medora.example/.\n" +
          "\n"+
          "These general terms and conditions are intended to define the rights and obligations of the Parties under the use of the Apps, Medora MyVitals and Medora Gluco-Smart offered by the company, Medora Devices.\n" +
          "\n"+
          "<b>General information</b>\n" +
          "\n"+
          "The company Medora Devices manufactures and distributes innovative connected health products: wellness products, medical devices and apps for the monitoring of health data.\n" +
          "\n"+
          "The Medora MyVitals app allows measurements made with Medora connected products to be monitored.\n" +
          "\n"+
          "The Medora iGluco-Smart app is dedicated to the range of Medora blood glucose readers for tracking blood glucose at home, in particular for diabetic people.\n"+
          "\u2028The User is informed that Medora Apps are designed to work with activity bracelets, scales, blood pressure monitors, pulse oximeter connected bracelets and Medora blood glucose reader systems.\n" +
          "\n"+
          "Medora blood glucose readers are in vitro diagnostic medical devices for self-monitoring and self-care, that conform with the NF EN ISO 15197 standard. \n" +
          "\n"+
          "However, it is reminded here, that the information delivered by the Medora Apps and all Medora connected products acts as no substitute for medical advice from a health professional. \n" +
          "\n"+
          "The use of Medora Apps and Medora connected products is each user’s responsibility.\n" +
          "\n"+
          "<b>Creating an account</b>\n" +
          "\n"+
          "The use of the Service requires an internet connection and a mobile device for good performance. The User’s equipment must be configured to allow the App to operate.\n" +
          "\n"+
          "Access to the service is made by identification via a username and a password entered when creating a user account.\n" +
          "\n"+
          "The User must fill in all the fields in a sincere and genuine way when creating their account, in order to ensure that the Medora products work correctly. A valid email address is essential for the service to work correctly.\n" +
          "\n"+
          "Using the account is strictly personal.\n" +
          "\n"+
          "The User guarantees the company Medora that they are the only person able to access data stored in their account. The User is obligated to keep their username and password confidential. The company Medora does not assume any responsibility for damage that may be caused by fraudulent use of the Users’ account.\n" +
          "\n"+
          "The User commits to immediately notifying the company Medora of any unauthorised use of their account. Any lost password will be reset by the company Medora on the request of the User. The company Medora reserves the right not to comply with abusive requests for changes to the password made by the User.\n" +
          "\n"+
          "The registered User can, at any time, request their account to be deleted by sending an email to the following address: support@medora.example. However, the User is informed that any request to delete their account can prevent any recovery of the data provided in the context of using the App. As such, the User ensures they have taken all measures possible to keep their data, prior to requesting for their account to be deleted. Otherwise, the company Medora cannot be held responsible for any damage incurred by the user under this loss of data.\n" +
          "\n"+
          "In the event of these General Terms and Conditions not being adhered to, and/or fraud observed by a third party, the judicial authority or the services of the company Medora, the company Medora reserves the right to suspend or delete the User’s account.\n" +
          "\n"+
          "Any new request for registration following the deletion of a User’s account under the above conditions, will be subject to the express acceptance of the company Medora.\n" +
          "\n"+
          "The Medora app also offers a mode of connection through a third-party account (Facebook, Twitter, or Evernote). It is specified, that using such a mode of connection can involve a transfer of data to third-party apps. It is down to the User to be aware of third-party apps’ specific terms and conditions in order to know the type of data likely to be collected.\n" +
          "\n"+
          "<b>Availability of the app</b>\n" +
          "\n"+
          "The App is available 7 days a week, 24 hours a day.\n" +
          "\n"+
          "The company Medora reserves the right to change, modify or suspend, without notice, access to the App for maintenance reasons or for any other legitimate reason.\n" +
          "\n"+
          "The unavailability of the App does not entitle the User to any compensation.\n" +
          "\n"+
          "In the event of any planned unavailability of the App, the User is informed by any suitable means, including being notified by being displayed on the App’s homepage.\n" +
          "\n"+
          "<b>Personal data and data confidentiality policy</b>\n" +
          "\n"+
          "Under law no. 78-17 of 6th January 1978, the User is informed that the App is required to collect personal information for the service to run correctly.\n" +
          "\n"+
          "The processing of personal data collected through the App forms the subject of a declaration to CNIL (the National Commission for Data Protection and Liberties).\n" +
          "\n"+
          "The right of access, rectification and deletion of the User on their personal data is exercised by a letter sent to: Medora Devices, 10 rue Exemple - 75000 PARIS  or by email to the following email address: support@medora.example.\n" +
          "\n"+
          "The company Medora reserves the right to request proof of identity to any person wishing to exercise the above rights.\n" +
          "\n"+
          "The company Medora implements security measures concerning User data confidentiality and integrity. The company Medora is committed to taking all useful and reasonable precautions to preserve the security of the data collected from the User and, in particular, to prevent them from being distorted, damaged or to prevent non-authorised third parties having access to it.\n" +
          "\n"+
          "The functions of the App are implemented in a secure environment ensuring the encryption of all personal data and all communication with the User. However, the company Medora is obligated in this regard to an obligation of means and not of results.\n" +
          "\n"+
          "The company Medora is the only authorised recipient to receive communication of personal data from the User.\n" +
          "\n"+
          "The company Medora discloses no User data without their prior authorisation, except in the case of a judicial request.\n" +
          "\n"+
          "The User is informed that, in accordance with the provisions of article 20 of the Regulation (EU) 2016/679 of the European Parliament and of the Council of 27 April 2016, they have the right to the portability of personal data concerning them, processed as part of the App to function with the company Medora.\n" +
          "\n"+
          "Unless expressly directed by the User with the company Medora, formulated under article 40-1 of the Data Protection Act of 6 January 1978, the fate of the User’s account and its associated data will be decided by its successors.\n" +
          "\n"+
          "For more information, please see the notice on health data on Medora website. \n" +
          "\n"+
          "<b>Agreement of proof</b>\n" +
          "\n"+
          "It is expressly agreed that the computer logs processed by the company Medora’s information systems, its host and its payment providers as well as the data collected in using the App, are considered to be valid means of proof between the parties.\n" +
          "\n"+
          "<b>Liability</b>\n" +
          "\n"+
          "The company Medora’s liability cannot be engaged, directly or indirectly, due to damage suffered by the User or their equipment, connected to:\n" +
          "\n"+
          "An interruption of the Service beyond the control of the company Medora and/or caused by any culpable behaviour or not;\n" +
          "Any incident or interruption of the App caused by malfunction and/or a mismatch of the User’s equipment, hardware and/or software and infrastructure;\n" +
          "A case of force majeure as defined by the Court of Cassation;\n" +
          "The non-authorised intervention of a third party in the company Medora’s IT system, causing the distribution of harmful software.\n" +
          "\n"+
          "The data displayed by the App is for information only, and depends, in part, on the configuration made by the User and the software environment in which it is installed. The company Medora cannot be held responsible for any inaccuracies, inconsistencies or errors of the App and the data displayed.\n" +
          "\n"+
          "Likewise, the company Medora cannot be held responsible for the use of the data by applications developed by third parties that the User uses. \n" +
          "\n"+
          "It is reminded here, that the configuration of the User’s mobile devices and apps is under their control and their sole responsibility.\n" +
          "\n"+
          "<b>Intellectual property and usage license</b>\n" +
          "\n"+
          "The company Medora grants to the User, a personal license, private and non-commercial, which gives them a right of use and access to the App, excluding any authorisation to reproduce what has been created, whatever its legal nature (source code, images, sounds, graphics, audiovisual and other sequences).\n" +
          "\n"+
          "Reusing the logo, graphics and trademarks of the company Medora must be the subject of a prior request to the Marketing support team.\n" +
          "\n"+
          "The User is informed that all elements of the App are protected by the Intellectual Property law in France and similar rights in other countries, in particular to protection granted by international conventions to works, trademarks and patents.\n" +
          "\n"+
          "It is therefore forbidden, under penalty of civil and criminal infringement sanctions, to replicate or reproduce what has been created, in whole or in part, temporarily or permanently, by any means, known or unknown, in any medium, including and not limited to any website, intranet network, email system, removable media, network of decentralised and peer-to-peer exchange, weekly publications, magazines, reviews, catalogues, brochures, flyers, prospectuses, notices, mailings, advertising or promotional files including press and training, posters, placards, posters, maps, board, signs and packaging for all products, publications and works of any kind.\n" +
          "\n"+
          "This prohibition also extends to any reproduction or distribution on electronic media and, in particular, over the internet, mobile telephone networks, ADSL networks, wireless networks, cable or satellite networks, as well as on personal mobile devices, like digital music players, phones and touchscreen tablets.\n" +
          "\n"+
          "<b>Applicable law and competence</b>\n" +
          "\n"+
          "For any dispute that may arise on the interpretation or execution of this agreement, the parties agree to apply French law. The parties will refer their dispute to the competent courts in the framework of executing this contract.\n";





    }
