/*
 * Shows a privacy policy screen. onCreate inflates a terms layout, sets its heading to the policy
 * string and fills the body view with one of three texts: an embedded French HTML policy, an
 * embedded English HTML policy, or a plain string resource. The choice first uses a nation code
 * passed in the launching Intent together with the user nation from Method.getUserNation. Only
 * when those give no usable code does it use the device locale's country.
 * EuropeCloudCountrySet.isCloudCountry decides whether a code earns an embedded policy, and the
 * code "FR" picks French over English. The back key and BackClick both finish the activity, and
 * the other lifecycle overrides only delegate to the base class.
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
 * All selection work happens once in onCreate, so the text shown stays fixed for the life of this
 * instance and is chosen again only when a new instance is created.
 */
public class PrivacyPolicyActivity extends BaseActivityCommon {

	/**
	 * Finishes the activity on the back key, then still passes every key, back included, to the
	 * superclass. The base class's own key handling therefore runs after finish has been
	 * requested. Other keys pass through unchanged, and the superclass's return value decides
	 * whether the event counts as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Both views are looked up in onCreate from the inflated layout: subTitle holds the heading
	 * and contentView the policy body. They are null until then.
	 */
	private TextView subTitle,contentView;
	/**
	 * The empty default is overwritten in onCreate by getStringExtra, which yields null when the
	 * Intent has no "mNationCode" extra. The selection logic therefore treats null, empty and
	 * non-empty as three separate cases.
	 */
	private String mNationCode = "";

	/**
	 * Public, void and taking a single View, this has the shape a layout's android:onClick
	 * attribute needs. It ignores the view and closes the screen just as the back key does.
	 */
	public void BackClick(View view){
		this.finish();
	}
	/**
	 * Builds the screen and chooses the policy text in one pass. The view lookups must come after
	 * setContentView, because findViewById searches the content installed there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView. Once content is added, the window
		// refuses new features and throws, so these two lines cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_terms_of_use);
		contentView = (TextView) findViewById(R.id.show_txt);
		subTitle = (TextView)findViewById(R.id.title_use_terms_of_use);
		// Gives the shared layout's heading the policy title; the same layout is reused, so its
		// body text must be replaced below on every path.
		subTitle.setText(getString(R.string.policy));

		mNationCode = getIntent().getStringExtra("mNationCode");
		// Logs the raw extra, null included, before any checks run.
		AndonLogUtils.logError("hss","mNationCode为："+mNationCode);
		// Country of the default locale as an uppercase region code such as "FR". It is read up
		// front but used only in the fallback branch, when neither nation code is usable.
		String mLocalCode = java.util.Locale.getDefault().getCountry();
		// The set must exist before the log line and the branches below call isCloudCountry on it.
		// It is created afresh on each onCreate.
		mEuropeCloudCountrySet = new EuropeCloudCountrySet();
		AndonLogUtils.logError("hss","Method.getUserNation(this)=="+Method.getUserNation(this));

		// Logs the membership test for the saved user nation only; the extra is tested separately
		// in the branch below.
		AndonLogUtils.logError("hss","mEuropeCloudCountrySet.isCloudEurope(Method.getUserNation(this))=="+mEuropeCloudCountrySet.isCloudCountry(Method.getUserNation(this)));
		// Decides whether a nation code is usable. A non-empty extra makes both halves true. An
		// empty extra ("") makes the second half false, so the locale fallback runs whatever the
		// saved nation is. A missing extra (null) passes the second half, and the outcome then
		// depends on the saved user nation being non-empty. Method.getUserNation is called again
		// at each use rather than stored in a local.
		if((mNationCode != null || !Method.getUserNation(this).equals("")) &&
				(mNationCode == null || !mNationCode.equals(""))){
			// Either source can qualify. The extra is tested only when non-null, but the saved
			// user nation is always tested as well. So a non-empty extra that the set rejects
			// still leads to an embedded policy when the set accepts the saved nation.
			if((mNationCode != null && mEuropeCloudCountrySet.isCloudCountry(mNationCode))
					||mEuropeCloudCountrySet.isCloudCountry(Method.getUserNation(this))){
				// && binds tighter than ||, so this reads as (extra non-null and equal to "FR") or
				// (saved nation equal to "FR"). Example: extra "DE" with saved nation "FR" gives
				// French whenever the test above passed, because the saved nation alone satisfies
				// the second half.
				if(mNationCode != null && mNationCode.equals(FR) ||
						Method.getUserNation(this).equals(FR)) {
					// Html.fromHtml treats raw newlines as ordinary whitespace, so each "\n"
					// becomes a <br /> tag to keep the paragraph breaks. The converted text is
					// written back to the field; since no "\n" is left, converting again would
					// change nothing.
					frenchPolicy = frenchPolicy.replace("\n", "<br />");
					contentView.setText(Html.fromHtml(frenchPolicy));
					// LinkMovementMethod lets taps on the <a> spans from Html.fromHtml open their
					// targets. Without it the links still render but do not respond to touch.
					contentView.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					// Same newline conversion as the French branch, applied to the English text.
					// This path also applies the application-wide regular typeface.
					englishPolicy = englishPolicy.replace("\n", "<br />");
					contentView.setText(Html.fromHtml(englishPolicy));
					contentView.setTypeface(MyApplication.regularTypeface);
					contentView.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}else{
				// A code was usable but the set accepted neither source, so the plain string
				// resource is shown. It is set as plain text with no movement method.
				contentView.setText(getString(R.string.user_terms_of_use_txt));
				contentView.setTypeface(MyApplication.regularTypeface);
			}
		}else if(mEuropeCloudCountrySet.isCloudCountry(mLocalCode)){
			// no usable nation code: fall back to the device locale
			if(mLocalCode.equals(FR)){
				// Device country "FR" picks the French text. Any other country the set accepts
				// reaches the English text below, with the same newline and link handling as the
				// nation-code branch.
				frenchPolicy = frenchPolicy.replace("\n", "<br />");
				contentView.setText(Html.fromHtml(frenchPolicy));
				contentView.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				// Identical to the English path above, so a change to how English is rendered must
				// be made in both places.
				englishPolicy = englishPolicy.replace("\n", "<br />");
				contentView.setText(Html.fromHtml(englishPolicy));
				contentView.setTypeface(MyApplication.regularTypeface);
				contentView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}else{
			// Neither a usable nation code nor an accepted device country, so the same plain
			// string resource is shown as when a usable code is rejected.
			contentView.setText(getString(R.string.user_terms_of_use_txt));
			contentView.setTypeface(MyApplication.regularTypeface);
		}

		// mEnglishLan receives the language code of Locale.FRENCH, so the test below matches when
		// the device language is French. It checks language, not country, so it does not depend on
		// which policy text was chosen.
		String mEnglishLan = Locale.FRENCH.getLanguage();
		String mCurLan = java.util.Locale.getDefault().getLanguage();

		if(mCurLan.equals(mEnglishLan)){
			// setTextSize(float) takes scaled pixels, so the heading becomes 16sp on
			// French-language devices. Other languages keep the size set in the layout.
			subTitle.setTextSize(16f);
		}
	}

	/**
	 * French policy as HTML with <b> headings and <a> links, and paragraphs separated by "\n". It
	 * is left non-final because onCreate replaces it with its <br /> form. Non-ASCII characters
	 * are written as Java Unicode escapes.
	 */
	private String frenchPolicy = "<b>POLITIQUE DE DONNEES PERSONNELLES ET DE CONFIDENTIALITE</b>\n"
			+ "\n"
			+ "La soci\u00e9t\u00e9 Northwind SARL ci-apr\u00e8s d\u00e9nomm\u00e9e \u00ab\u00a0Northwind\u00a0\u00bb est particuli\u00e8rement attentive et prend toutes les mesures n\u00e9cessaires afin d\u2019assurer la protection et la s\u00e9curisation des Donn\u00e9es Personnelles aff\u00e9rentes aux visiteurs et autres utilisateurs (ci-apr\u00e8s \u00ab\u00a0l\u2019Utilisateur\u00a0\u00bb) du Site Internet www.northwind.example (ci-apr\u00e8s \u00ab le Site Internet \u00bb) ainsi que des applications Northwind MyVitals et Northwind Gluco-Smart (ci-apr\u00e8s \u00ab les Applications \u00bb)  . Northwind applique strictement les r\u00e8gles, usages et bonnes pratiques, en pleine conformit\u00e9 avec les dispositions l\u00e9gales et r\u00e8glementaires applicables, qu\u2019elles soient de sources Europ\u00e9enne ou locale, et en particulier celles \u00e9manant, pour la France, de la Loi \u00ab\u00a0Informatique et Libert\u00e9s\u00a0\u00bb du 6 janvier\u00a01978\u00a0telle que modifi\u00e9e par la loi du 6 ao\u00fbt\u00a02004.\n"
			+ "\n"
			+ "L\u2019objet du pr\u00e9sent document est d\u2019informer l\u2019Utilisateur sur la fa\u00e7on dont Northwind peut \u00eatre amen\u00e9e \u00e0 collecter et utiliser les Donn\u00e9es Personnelles le concernant.\u00a0\n"
			+ "\n"
			+ "L\u2019Utilisateur est donc invit\u00e9 \u00e0 prendre connaissance du pr\u00e9sent document avant de soumettre ou d\u2019offrir \u00e0 la collecte, \u00e0 l\u2019occasion de sa visite du Site Internet, toute Donn\u00e9e Personnelle le concernant.\u00a0\n"
			+ "\n"
			+ "Pour toute information compl\u00e9mentaire qu\u2019il voudrait obtenir sur la protection des Donn\u00e9es Personnelles en g\u00e9n\u00e9ral, l\u2019Utilisateur peut \u00e9galement consulter le site de la Commission Nationale de l\u2019Informatique et des Libert\u00e9s\u00a0: <a href=\"http://www.cnil.fr.\">www.cnil.fr</a>. Il peut \u00e9galement, pour toute question g\u00e9n\u00e9rale aff\u00e9rente \u00e0 la Politique de Donn\u00e9es Personnelles et de Confidentialit\u00e9 de Northwind, se rapprocher de nos services  en \u00e9crivant un message par le formulaire de contact disponible sur le Site Internet, en adressant un courriel \u00e0 l\u2019adresse support@northwind.example ou en envoyant un courrier postal \u00e0 l\u2019adresse Northwind SARL, 10 rue Exemple, 75000 Paris.\n"
			+ "\n"
			+ "<b>ARTICLE\u00a01 : INFORMATIONS GENERALES</b>\n"
			+ "\n"
			+ "Le responsable du traitement est M. Jean DUPONT, en sa qualit\u00e9 de g\u00e9rant de la Soci\u00e9t\u00e9 \u00e0 Responsabilit\u00e9 limit\u00e9e unipersonnelle Northwind SARL, inscrite au Registre du Commerce et des Soci\u00e9t\u00e9s de Paris sous le num\u00e9ro B 000 000\u00a0000 et dont le si\u00e8ge social\u00a0est 10 rue Exemple, 75000 Paris.\n"
			+ "Lors de la mise \u00e0 disposition de ses Donn\u00e9es Personnelles, l\u2019Utilisateur s\u2019engage \u00e0 ne communiquer \u00e0 Northwind que des informations compl\u00e8tes, exactes et actualis\u00e9es ne portant pr\u00e9judice ni aux int\u00e9r\u00eats, ni aux droits des tiers.\n"
			+ "\n"
			+ "Conform\u00e9ment \u00e0 l\u2019article 22 de la Loi \u00ab\u00a0Informatique et Libert\u00e9s\u00a0\u00bb du 6 janvier\u00a01978\u00a0telle que modifi\u00e9e par la loi du 6 ao\u00fbt\u00a02004, les traitements automatis\u00e9s de donn\u00e9es \u00e0 caract\u00e8re personnel ont fait l\u2019objet d\u2019une d\u00e9claration aupr\u00e8s de la Commission Nationale de l\u2019Informatique et des Libert\u00e9s (CNIL). \n"
			+ "\n"
			+ "Conform\u00e9ment \u00e0 la norme simplifi\u00e9e 48 (D\u00e9lib\u00e9ration n\u00b0 2012-209 du 21 juin 2012), Northwind b\u00e9n\u00e9ficie de la proc\u00e9dure de la d\u00e9claration simplifi\u00e9e, pour tout traitement automatis\u00e9 relatif \u00e0 la gestion de clients et de prospects. Northwind a d\u00e9clar\u00e9 le traitement des Donn\u00e9es Personnelles des Utilisateurs du Site Internet aupr\u00e8s de la CNIL sous le num\u00e9ro 1820891.\n"
			+ "\n"
			+ "La Politique de Donn\u00e9es Personnelles et de Confidentialit\u00e9, mise en place par Northwind, est r\u00e9guli\u00e8rement accessible par l\u2019Utilisateur depuis le Site Internet et les Applications notamment dans ses \u00e9ventuelles modifications et mises \u00e0 jour. \n"
			+ "\n"
			+ "Il est pr\u00e9cis\u00e9 que Northwind d\u00e9veloppe et propose \u00e0 la vente des produits, solutions et applications, \u00e0 l\u2019intention de ses clients qui sont pass\u00e9s par les proc\u00e9dures mises en place \u00e0 cet effet, permettant l\u2019acquisition d\u2019objets connect\u00e9s susceptibles, \u00e0 certaines conditions, de mener \u00e0 la collecte, au traitement confidentiel et \u00e0 l\u2019h\u00e9bergement s\u00e9curis\u00e9 de donn\u00e9es personnelles de sant\u00e9 de certains de leurs utilisateurs. Toutes les informations aff\u00e9rentes \u00e0 ces donn\u00e9es particuli\u00e8res et notamment sur les proc\u00e9dures et mesures de protection mises en place par Northwind, sur des serveurs prot\u00e9g\u00e9s et valid\u00e9s par les autorit\u00e9s gouvernementales fran\u00e7aises, notamment les services de l\u2019ASIP Sant\u00e9, sont consultables sur les fiches des produits, solutions et applications concern\u00e9s, dans la partie du Site Internet qui leur est consacr\u00e9e.\n"
			+ "\n"
			+ "<b>ARTICLE 2\u00a0: FINALITES ET UTILISATION DES DONNEES PERSONNELLES</b>\n"
			+ "\n"
			+ "Les Donn\u00e9es Personnelles qui peuvent \u00eatre collect\u00e9es par Northwind sont trait\u00e9es de fa\u00e7on purement confidentielle et sont op\u00e9r\u00e9es uniquement pour des finalit\u00e9s de gestion optimis\u00e9e des commandes et de facilitation de la relation commerciale avec l\u2019Utilisateur, ainsi que pour la bonne administration du Site Internet et des Applications.\n"
			+ "\n"
			+ "<b>ARTICLE  3 : COLLECTE DES DONNEES PERSONNELLES</b>\n"
			+ "\n"
			+ "Northwind peut \u00eatre amen\u00e9e \u00e0 collecter des Donn\u00e9es Personnelles de l\u2019Utilisateur dans les cas suivants\u00a0:\n"
			+ "\n"
			+ "- lorsque l\u2019Utilisateur souhaite formuler une demande par le biais du formulaire de contact  disponible sur le Site Internet. \n"
			+ "\n"
			+ "- lorsque l\u2019Utilisateur souhaite cr\u00e9er un compte \u00ab\u00a0personnel\u00a0\u00bb sur le Site Internet et les Applications. \n"
			+ "\n"
			+ "- lorsque l\u2019Utilisateur souhaite \u00e9tablir et finaliser la r\u00e9alisation de la commande de produits.\n"
			+ "\n"
			+ "Dans ces cas, Northwind collecte le nom, le pr\u00e9nom, l\u2019adresse \u00e9lectronique, l\u2019adresse postale, et le cas \u00e9ch\u00e9ant, le num\u00e9ro de t\u00e9l\u00e9phone.\n"
			+ "Certaines donn\u00e9es sont collect\u00e9es automatiquement du fait de l\u2019activit\u00e9 des Utilisateurs sur le Site Internet et les Applications, notamment par les \u00ab\u00a0cookies\u00a0\u00bb dont l\u2019existence et la possibilit\u00e9 de s\u2019en d\u00e9faire est signal\u00e9e dans la rubrique qui leur est consacr\u00e9e.\n"
			+ "\n"
			+ "Les Donn\u00e9es Personnelles collect\u00e9es concernent des donn\u00e9es nominatives et non nominatives, mais \u00e9galement des donn\u00e9es d\u2019identification \u00e9lectronique relatives au terminal informatique utilis\u00e9 pour acc\u00e9der au Site Internet et aux Applications. Ces donn\u00e9es permettent d\u2019identifier le terminal de connexion, qui est utilis\u00e9 pour acc\u00e9der \u00e0 ce Site Internet et aux Applications. Il est pr\u00e9cis\u00e9 que ces donn\u00e9es ne sont g\u00e9n\u00e9ralement pas suffisantes \u00e0 elles seules pour identifier un Utilisateur de mani\u00e8re nominative.\n"
			+ "\n"
			+ "<b>ARTICLE 4\u00a0: POLITIQUE DE DONNEES PERSONNELLES RELATIVE AUX MINEURS</b>\n"
			+ "\n"
			+ "Le Site Internet et les Applications ne ciblent pas un public d\u2019Utilisateurs mineurs.\n"
			+ "\n"
			+ "Toutefois, si des informations \u00e9taient recueillies sur un mineur ou une personne juridiquement non habilit\u00e9e, par le biais du pr\u00e9sent Site Internet, le repr\u00e9sentant l\u00e9gal du mineur ou de cette personne aura toujours la possibilit\u00e9 de contacter Northwind \u00e0 fin de voir imm\u00e9diatement supprimer, rectifier ou modifier les Donn\u00e9es Personnelles de l\u2019enfant mineur dans les conditions d\u00e9crites \u00e0 l\u2019article 8 de la Politique de Donn\u00e9es Personnelles et de Confidentialit\u00e9.\u00a0\n"
			+ "\n"
			+ "<b>ARTICLE 5\u00a0: PARTAGE DES DONNEES PERSONNELLES</b>\n"
			+ "\n"
			+ "Northwind est le seule et unique destinataire des Donn\u00e9es Personnelles. Elle ne transf\u00e8re ni ne divulgue aucune des Donn\u00e9es Personnelles qu\u2019elle recueille, sauf r\u00e9quisition d\u2019une autorit\u00e9 judiciaire ou administrative habilit\u00e9e par la loi, qui serait amen\u00e9e \u00e0 en solliciter la communication, conform\u00e9ment aux dispositions l\u00e9gales et r\u00e9glementaires en vigueur. \n"
			+ "\n"
			+ "<b>ARTICLE 6 : CONSERVATION ET SECURITE DES DONNEES PERSONNELLES</b>\n"
			+ "\n"
			+ "Les Donn\u00e9es Personnelles de l\u2019Utilisateur sont conserv\u00e9es pendant la dur\u00e9e n\u00e9cessaire \u00e0 leur traitement, et pour une dur\u00e9e maximale de quatre (4) ann\u00e9es \u00e0 compter du jour de leur collecte. Les donn\u00e9es d\u2019identification \u00e9lectronique sont conserv\u00e9es, quant \u00e0 elles, pour une dur\u00e9e d\u2019un (1) an \u00e0 compter de leur collecte.\n"
			+ "\n"
			+ "Toutefois, les Donn\u00e9es Personnelles de l\u2019Utilisateur sont \u00e9galement susceptibles d\u2019\u00eatre conserv\u00e9es \u00e0 des fins de preuve conform\u00e9ment aux dispositions l\u00e9gales et r\u00e9glementaires en vigueur (notamment celles pr\u00e9vues par le code de commerce, le code civil et le code de consommation).\n"
			+ "\n"
			+ "Northwind s\u2019engage \u00e0 faire ses meilleurs efforts pour pr\u00e9server la s\u00e9curit\u00e9 et la confidentialit\u00e9 des Donn\u00e9es Personnelles de l\u2019Utilisateur. Elle r\u00e9agirait, dans un cas extr\u00eame et peu probable, compte tenu des pr\u00e9cautions prises, o\u00f9 cela pourrait se produire, contre tout dommage, perte, d\u00e9tournement, intrusion, divulgation, alt\u00e9ration et/ou destruction. Elle se conformerait, en tout \u00e9tat de cause et en tous points, aux r\u00e8gles et bonnes pratiques applicables, qu\u2019elles soient impos\u00e9es par la loi ou simplement recommand\u00e9es, notamment par des organismes officiels, tels que l\u2019AFNOR, en France, qui a pr\u00e9conis\u00e9 des bonnes pratiques \u00e0 cet effet (Guide normatif de l\u2019AFNOR BP Z \u00a090 - 001)\u00a0.\n"
			+ "\n"
			+ "<b>ARTICLE 7 : DROITS DES UTILISATEURS SUR LES DONNEES PERSONNELLES  ET LES INFORMATIONS COMPLEMENTAIRES</b>\n"
			+ "\n"
			+ "Conform\u00e9ment \u00e0 la loi \u00ab Informatique et Libert\u00e9s \u00bb du 6 janvier 1978 telle que modifi\u00e9e par la loi du 6 ao\u00fbt 2004, l\u2019Utilisateur dispose d\u2019un droit g\u00e9n\u00e9ral d\u2019acc\u00e8s, de modification, de rectification et de suppression en cas de motif l\u00e9gitime, des Donn\u00e9es Personnelles le concernant, qui seraient collect\u00e9es par le biais de cookies dans les conditions d\u00e9finies ci-dessous. \n"
			+ "\n"
			+ "L\u2019Utilisateur peut exercer ces droits et pr\u00e9rogatives, en adressant un courriel \u00e0 l\u2019adresse <a href=\"mailto:support@northwind.example\">support@northwind.example.</a> ou en envoyant un courrier postal \u00e0 Northwind SARL, 10 rue Exemple, 75000 Paris, en indiquant ses nom, pr\u00e9nom, adresse \u00e9lectronique, et si possible votre r\u00e9f\u00e9rence client. \n"
			+ "\n"
			+ "Une r\u00e9ponse vous sera alors adress\u00e9e dans un d\u00e9lai maximal de deux (2) mois suivant la r\u00e9ception de la demande.\n"
			+ "\n"
			+ "ATTENTION : LES DROITS DE L\u2019UTILISATEUR SONT STRICTEMENT INDIVIDUELS ET NE PEUVENT ETRE EXERCES QUE PAR LA PERSONNE CONCERNEE RELATIVEMENT A SES PROPRES INFORMATIONS. CONFORMEMENT A LA REGLEMENTATION EN VIGUEUR, LA DEMANDE DE L\u2019UTILISATEUR DOIT PRECISER L\u2019ADRESSE A LAQUELLE DOIT PARVENIR LA REPONSE ET ETRE ACCOMPAGNEE DE LA PHOTOCOPIE D\u2019ELEMENTS PERMETTANT DE VERIFIER SON IDENTITE. \n"
			+ "\n"
			+ "Pour des raisons de confidentialit\u00e9 et de s\u00e9curit\u00e9, nous vous recommandons de pr\u00e9server votre identifiant et votre mot de passe confidentiels. Northwind souhaite attirer l\u2019attention des Utilisateurs sur le fait que votre identifiant et votre mot de passe vous sont d\u00e9livr\u00e9s de mani\u00e8re strictement personnelle.\n"
			+ "\n"
			+ "En cas d\u2019oubli ou de perte de votre identifiant et/ou de votre mot de passe, vous pouvez demander l\u2019envoi de nouveaux identifiants aupr\u00e8s de Northwind suivants les instructions vis\u00e9es dans les Conditions G\u00e9n\u00e9rales d\u2019Utilisation.\n"
			+ "\n"
			+ "Si vous acc\u00e9dez au Site Internet \u00e0 partir d\u2019un ordinateur partag\u00e9 (exemples : cybercaf\u00e9s, h\u00f4tel, chez des amis) ou public, nous vous recommandons pour des raisons de confidentialit\u00e9, de supprimer toute trace technique sur l\u2019ordinateur utilis\u00e9.\n"
			+ "\n" + "<b>ARTICLE 8 : MODIFICATION DE LA POLITIQUE DE DONNEES PERSONNELLES</b>\n" + "  \n" + "Northwind se r\u00e9serve le droit de modifier de fa\u00e7on discr\u00e9tionnaire les termes et conditions de la Politique de Donn\u00e9es Personnelles.\n" + "\n" + "Toute modification apport\u00e9e \u00e0 la Politique de Donn\u00e9es Personnelles entre en vigueur d\u00e8s sa mise en ligne et sera signal\u00e9e en haut de la page.\n" + "\n" + "Par cons\u00e9quent, l\u2019Utilisateur est invit\u00e9 \u00e0 consulter r\u00e9guli\u00e8rement la Politique de Donn\u00e9es Personnelles afin de prendre connaissance des modifications \u00e9ventuellement intervenues.  \n";

	/**
	 * English policy, built the same way as the French text and converted the same way for
	 * display. It is shown for every accepted code other than "FR", whether that code comes from
	 * the Intent, the saved nation or the device locale.
	 */
	private String englishPolicy = "<b>PERSONAL DATA AND CONFIDENTIALITY POLICY</b>\n"
			+ "\n"
			+ "The company Northwind SARL hereinafter referred to as \u00ab\u00a0Northwind\u00a0\u00bb is particularly attentive and takes all the necessary measures to ensure the protection and securing of the Personal Data related to the visitors and other users of the Internet Website <a href=\"http://www.northwind.example\">www.northwind.example.</a>  (hereinafter referred to as \u00ab\u00a0the Website\u00a0\u00bb). Northwind strictly applies the rules, customs and good practices, in full conformity with the legal and regulatory provisions in force,  whether of European or local origin, and in particular, when it comes to France, the laws and regulations arising from the \u201cComputers and Freedom\u201d Law of July 6, 1978 as modified by the Law of August 6, 2004.\n"
			+ "\n"
			+ "The purpose of the document herein is to inform the User on how Northwind may collect and use his/her Personal Data.  \n"
			+ "\n"
			+ "The User is therefore invited to get acquainted with the document herein before submitting or allowing the collection of any of his/her Personal Data when accessing and browsing through the Website.  \n"
			+ "\n"
			+ "In order to obtain further information regarding Personal Data protection in general, the User also has the possibility to consult the French National Commission for Information Technology and Civil Liberties (CNIL) website: <a href=\"http://www.cnil.fr.\">www.cnil.fr.</a> The User can also contact our services, for all general queries regarding Northwind Personal Data and Confidentiality Policy, by sending a message via the contact form available on the Website, by sending an email to the following email address : <a href=\"mailto:support@northwind.example\">support@northwind.example.</a> or by sending a mail to the following address: Northwind SARL, 10 rue Exemple, 75000 Paris.\n"
			+ "\n"
			+ "<b>ARTICLE\u00a01: GENERAL INFORMATION</b>\n"
			+ "\n"
			+ "Mr. Jean DUPONT is responsible for data processing, as Manager of the one-shareholder Limited Liability company Northwind SARL, registered at the Paris Trade and Companies Register (Registre du Commerce et des Soci\u00e9t\u00e9s de Paris) under number B 000 000\u00a0000, and which headquarters are located 10 rue Exemple, 75000 Paris.\n"
			+ "When providing for his/her personal data, the User undertakes to only communicate to Northwind complete, accurate and up-to-date information without prejudice to third parties\u2019 interests or rights.  \n"
			+ "\n"
			+ "Pursuant to Article 22 of the  \u201cComputers and Freedom\u201d Law of July 6, 1978 as modified by the Law of August 6, 2004, Northwind automated personal data processing activity has been declared to the French National Commission for Information Technology and Civil Liberties (CNIL). \n"
			+ "\n"
			+ "In accordance with the simplified standard 48 (Deliberation n\u00b0 2012-209 of June 21st, 2012), Northwind benefits from the simplified declaration procedure for any automated processing related to customers and prospects management. \n"
			+ "\n"
			+ "The Personal Data and Confidentiality Policy implemented by Northwind is constantly accessible by the User on the Website, in particular when modified or updated.\n"
			+ "\n"
			+ "It shall be stated that Northwind develops and offers products, solutions and applications to its customers who followed the procedures implemented for this purpose, allowing them to purchase connected objects which may, under certain conditions, lead to the collection, confidential processing and safe hosting of some of the user\u2019s personal health data. All the information related to this specific data, and regarding in particular the safety procedures and measures implemented by Northwind on secure servers and approved by the French governmental authorities, notably by the ASIP Sant\u00e9 services (French Digital Health Agency), is accessible on the concerned products, solutions and applications data sheets, in the section dedicated to them on the Website.\n"
			+ "\n"
			+ "<b>ARTICLE 2: PURPOSE AND USE OF PERSONAL DATA</b> \n"
			+ "\n"
			+ "The Personal Data that may be collected by Northwind is processed confidentially and may only be operated in order to optimize the order management and facilitate the commercial relations with the Users, as well as for improved Website administration purposes. \n"
			+ "\n"
			+ "<b>ARTICLE 3: PERSONAL DATA COLLECTION</b>\n"
			+ "\n"
			+ "Northwind may collect the User\u2019s Personal Data in the following cases\u00a0: \n"
			+ "\n"
			+ "- When the User wishes to make a request via the contact form available on the Website. \n"
			+ "\n"
			+ "- When the User wishes to create a \u00ab\u00a0personal\u00a0\u00bb account on the Website. \n"
			+ "\n"
			+ "- When the User wishes to establish and finalize the placement of an order of products. \n"
			+ "\n"
			+ "In the cases mentioned above, Northwind shall collect the User\u2019s last name, first name, email address, home address and, if need be, the User\u2019s phone number. \n"
			+ "\n"
			+ "It shall be stated herein that, when the User navigates through the Website and browses the products, Northwind uses analysis tools that are often used on the\u00a0market, in order to carry out audience measurements, such as determining the number of web pages seen or the number of web-originated visits of the Website. These tools can also be used to, as the case may be, keep track of the User\u2019s activity on the Website, such as the viewed products and how frequently the Users return on the Website. \n"
			+ "\n"
			+ "At the time of data collection, asterisks will indicate whether the information to provide is optional or mandatory. Some data is collected automatically as a result of the User\u2019s activity on the Website, in particular thanks to \u00ab\u00a0cookies\u00a0\u00bb which existence as well as the possibility to refuse them is indicated in section below of this document, specially dedicated to cookies. \n"
			+ "\n"
			+ "The collected Personal Data can be nominative or non-nominative, but can also be electronic identification data related to the computer terminal used to access the Website. This data can be used to identify the connection terminal used to access the Website. It shall be stated that this data is generally not sufficient to establish a nominative identification of the related User. \n"
			+ "\n"
			+ "<b>Bank Data:</b>\n"
			+ "\n"
			+ "Payments via credit/debit card are secured by OGONE, the PCI-DSS certified e-commerce solution. The PCI-DSS certification is an international safety standard, which purposes are to ensure the confidentiality and integrity of the cardholder\u2019s data, as well as to secure the protection of bank data required to allow online payments on the Website. \n"
			+ "\n"
			+ "For payment purposes, the bank details are collected and stored by OGONE, our payment service provider. This bank data collection and storing is realized within the strictly necessary limits to the processing of the order and its outcome (payment, guarantee, dispute\u2026). None of this data shall be directly collected or stored by Northwind. \n"
			+ "\n"
			+ "<b>ARTICLE 4: PERSONAL DATA POLICY FOR MINORS</b>\n"
			+ "\n"
			+ "The Website does not target a public of under-aged Users. \n"
			+ "\n"
			+ "However, if information about an under-aged or a legally unauthorized User were collected via our Website, his/her legal representative shall always have the possibility to contact Northwind in order to delete, rectify or amend the Personal Data of this under-aged or legally unauthorized User in accordance with the conditions referred to in Article 8 of the Personal Data and Confidentiality Policy. \n"
			+ "\n"
			+ "<b>ARTICLE 5: PERSONAL DATA SHARING</b>\n"
			+ "\n"
			+ "Northwind is the one and only recipient of the User\u2019s Personal Data. Northwind does not transfer or disclose any of the Personal Data collected, unless requested by a legally authorized judicial or administrative authority that would request the disclosure of this data, in accordance with the legal and regulatory provisions in force. \n"
			+ "\n"
			+ "<b>ARTICLE 6: PERSONAL DATA RETENTION AND SAFETY</b> \n"
			+ "\n"
			+ "The User\u2019s Personal Data is stored for as long as required by the data processing, and for at most four (4) years from the day it was collected. As for electronic identification data, it is retained for one year from its collection.  \n"
			+ "\n"
			+ "However, the User\u2019s Personal Data may also be retained for proof purposes in accordance with the legal and regulatory provisions in force (in particular the provisions referred to in the French Commercial Code, the French Civil Code and the French Consumer Code). \n"
			+ "\n"
			+ "Northwind undertakes to do its best efforts in order to preserve the safety and the confidentiality of the User\u2019s Personal Data. Northwind would take necessary measures, in extreme and unlikely cases, in consideration of the precautions taken, in which it could happen, against any damage, loss, misappropriation, intrusion, disclosure, alteration and/or destruction of the User\u2019s Personal Data. \n"
			+ "\n"
			+ "Northwind undertakes to comply, in any cases and on every point, with the applicable rules and good practice, either required by the Law or simply advised, in particular by official organizations such as AFNOR, in France, which has advocated good practice with regard to this matter (AFNOR BP Z \u00a090 \u2013 001 Normative Guide)\u00a0.\n"
			+ "\n"
			+ "<b>ARTICLE 7: COOKIES</b>\n"
			+ "\n"
			+ "\u2013 Cookies on the Website\n"
			+ "\n"
			+ "The User shall be informed that, when visiting the Website, a cookie may be automatically installed on his/her browsing software. A cookie file is then stored on the hard drive of his/her computer terminal. This file shall be accessible via the Website tool on the User\u2019s next visit. \n"
			+ "\n"
			+ "A cookie file can contain, in particular, information such as the User\u2019s username as well as some information related to the User\u2019s browsing activity through the Website (seen web pages, date and time of consultation, etc.). In this case, the cookie file includes pieces of information that the User chose to store. Thus, for instance, the User will not need, when he next visits the Website, to fill out the mandatory identification fields again.\n"
			+ "\n"
			+ "The information is retained by Northwind in the User\u2019s computer for a maximum retention period of thirteen (13) months. \n"
			+ "\n"
			+ "The User can refuse the presence of cookies by configuring his/her browsing software. In the event of a difficulty with the configuration, the User is invited to read the guide accessible via the following URL address: <a href=\"http://www.cnil.fr/fr/cookies-les-outils-pour-les-ma\u00eetriser\">www.cnil.fr/fr/cookies-les-outils-pour-les-ma\u00eetriser</a>  \n"
			+ "\n"
			+ "However, if the browser is configured in order to reject all cookies, the User\u2019s navigation through the Website might be blocked, and he/she might be prevented from making all the suggested operations, in particular the purchase procedures or several functionalities necessary to facilitate the browsing through the Website, such as the possibility to store articles in the purchase basket made available to the User.   \n"
			+ "\n"
			+ "Moreover, the User shall be advised that the Website uses a default audience analysis tool system called \u00ab\u00a0Google Analytics\u00a0\u00bb, which also relies on the use of cookies.\n"
			+ "\n"
			+ "\u2013 cookies generated by the analysis tool used by the WEBSITE: Google Analytics\n"
			+ "\u2028This Website uses the Google Analytics tool in order to analyze the audience of the Website and to improve its content. Google Analytics also relies on the use of cookies, which are text files stored on your computer in order for the Website to analyze the way Users use it. These cookies are only used to produce anonymous statistics and do not allow to track the User\u2019s navigation on other websites. \n"
			+ "\u2028The data generated by the cookies are related to your activity on the Website (your IP address included) and shall be transferred to and stored by Google on servers located in the United States. Google shall use this information in order to assess your activity on the website and establish reports regarding the activity of the Website and the use of Internet. Google may communicate this data to third parties under legal requirements or if those third parties, such as the publisher of this Website, process this data on behalf of Google. Google undertakes not to intersect your IP address with any other data held by Google.\n"
			+ "\u2028For further information regarding the confidentiality rules related to the use of Google Analytics, click here: <a href=\"http://www.google.com/intl/fr/policies/privacy/partners/\">http://www.google.com/intl/fr/policies/privacy/partners/</a> \n"
			+ "\u2028By using this Website, you expressly accept the processing of your nominative data by Google under the conditions and for the purposes described herein. \n"
			+ "\n"
			+ "However, if the User wishes to object to the cookies of this tool, he/she is invited to read the section entitled \u00ab\u00a0Learn More\u00a0\u00bb, referred to in the \u00ab\u00a0Information to extranauts regarding the use of cookies\u00bb banner leading to a website indicating how to block those cookies. \n"
			+ "\n"
			+ "<b>ARTICLE 8: USERS\u2019 RIGHTS ON PERSONAL DATA AND ADDITIONAL INFORMATION</b> \n"
			+ "\n"
			+ "Pursuant to the \u201cComputers and Freedom\u201d Law of July 6, 1978 as modified by the Law of August 6, 2004, the User has a general right to access, amend, rectify and delete, in the event of legitimate reason, the Personal Data related to him/her, which might be collected thanks to cookies under the conditions defined below. \n"
			+ "\n"
			+ "The User can exercise his rights and prerogatives by sending an email to the following address\u00a0: <a href=\"mailto:support@northwind.example\">support@northwind.example</a>or by sending a mail to Northwind SARL, 10 rue Exemple, 75000 Paris, including his/her last name, first name, email address and, if possible, his/her client reference number. \n"
			+ "\n"
			+ "An answer will be then sent to the User with a maximum period of two (2) months following the reception of the request. \n"
			+ "\n"
			+ "WARNING: THE USER\u2019S RIGHTS ARE STRICTLY INDIVIDUAL AND SHALL ONLY BE EXERCIZED BY THE CONCERNED USER WITH REGARD TO HIS/HER OWN INFORMATION. IN ACCORDANCE WITH THE LAW IN FORCE, THE USER\u2019S REQUEST SHALL INCLUDE THE ADDRESS TO WHICH THE ANSWER MUST BE SENT AS WELL AS A COPY OF ELEMENTS PROVING THE USER\u2019S IDENTITY. \n"
			+ "\n"
			+ "For confidentiality and safety reasons, we recommend that you keep your username and password confidential. Northwind wishes to warn the Users on the fact that their username and password are delivered to them for personal use only. \n"
			+ "\n"
			+ "In case you forget or lose your username and/or your password, you can ask Northwind to provide you with new credentials in accordance with the instructions referred to in the General Conditions of Use. \n"
			+ "\n"
			+ "Should you access the Website from a shared computer (for instance: cybercaf\u00e9s, hotels, friend\u2019s computers) or public computers, we recommend, for confidentiality reasons, that you delete any technical mark on the used computer.  \n"
			+ "\n"
			+ "<b>ARTICLE 9: AMENDMENT OF THE PERSONAL DATA POLICY</b>\n" +
			"  \n" +
			"Northwind reserves the right to discretionary amend the terms and conditions of the Personal Data Policy. \n" +
			"\n" +
			"Any modification of this Personal Data Policy shall enter into force as soon as it is released online and shall be indicated at the top of the page. \n" +
			"\n" +
			"Consequently, the User is advised to frequently read with the Personal Data Policy in order to get acquainted with the potential modifications.  \n";

	/**
	 * Compared against the extra, the saved user nation and the device country alike. All three
	 * comparisons use equals and are case-sensitive, so "fr" would not match.
	 */
	private final static String FR = "FR";
	/**
	 * Assigned in onCreate before its first use and null until then, so nothing may call it
	 * earlier in the lifecycle.
	 */
	private EuropeCloudCountrySet mEuropeCloudCountrySet;
	  /**
	   * Only calls the superclass. The super call must stay, since Android throws when an Activity
	   * lifecycle method skips it.
	   */
	  @Override
	    protected void onResume() {
	        super.onResume();
	    }

	/**
	 * Likewise only delegates; nothing on this screen needs releasing when it stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Also only delegates; no state from this screen is saved on pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

}
