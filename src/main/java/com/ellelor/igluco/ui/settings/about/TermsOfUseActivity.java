/*
 * Shows a terms-of-use screen built from one of three texts: a French HTML document, an English
 * HTML document (both held as string fields), and a plain string resource. onCreate makes the
 * whole choice once. It reads an optional "mNationCode" intent extra, the value returned by
 * Method.getUserNation(this) and the device locale's country, and asks an EuropeCloudCountrySet
 * whether a code belongs to its set. It then fills the content TextView and, on some paths, the
 * title. Before Html.fromHtml parses an HTML text, every newline in it is turned into a <br />
 * tag, and LinkMovementMethod makes its anchors respond to taps. The back key and the public
 * BackClick handler both finish the activity; the other lifecycle overrides only call through to
 * the superclass.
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
 * Activity whose view and helper fields are assigned only in onCreate, so they are null before it
 * runs. No other method in this class reads them: BackClick and onKeyDown only finish, and the
 * remaining overrides only delegate.
 */
public class TermsOfUseActivity extends BaseActivityCommon {
	/**
	 * Title view from the layout. Its text is replaced only on the nation-code path of onCreate.
	 * Its size changes afterwards on devices whose default language is French, whichever path ran.
	 */
	private TextView titleView;
	/**
	 * Created anew in each onCreate. Its isCloudCountry answer is the one test that separates the
	 * two HTML documents from the plain resource text, whether the code tested is the locale
	 * country, the intent extra or the user nation.
	 */
	private EuropeCloudCountrySet countrySet;
	/**
	 * Receives exactly one of three contents: a Spanned parsed from the French string, a Spanned
	 * parsed from the English string, or the user_terms_of_use_txt resource as plain text.
	 */
	private TextView contentView;

	/**
	 * Starts as "", but onCreate overwrites it with getStringExtra, which yields null when the
	 * extra is absent. After that, null means "no extra was sent" and "" means "an empty extra was
	 * sent", and the first branch test in onCreate treats these two cases differently.
	 */
	private String nationCode="";
	/**
	 * Has the public, void, single View parameter shape that an android:onClick attribute in a
	 * layout requires. It ignores the view argument and closes this screen the same way the back
	 * key does in onKeyDown.
	 */
	public void BackClick(View v) {
		finish();
	}

	
	private String frenchTermsHtml = "<b>CONDITIONS GENERALES D’UTILISATION DES APPLICATIONS Exemplar MyVitals et Exemplar Gluco-Smart</b>\n"
			+ "\n"
			+ "Les présentes conditions générales d’utilisation régissent l'ensemble des relations entre la Société Exemplar Labs, Société à Responsabilité Limitée au capital de 624.000 €, dont le siège social est situé 12 rue de l'Exemple – 75000 PARIS, immatriculée au RCS de PARIS sous le n° 000 000 000 (ci-après «\u00a0la Société Exemplar ») et ses clients non professionnels utilisateurs des applications (ci-après « Les Utilisateurs ou l’Utilisateur ») dénommées Exemplar MyVitals et Exemplar Gluco-Smart (ci-après «\u00a0l’Application\u00a0» ou «\u00a0les Applications\u00a0»).\n"
			+ "\n"
			+ "Préalablement à toute demande de service, l’Utilisateur reconnaît avoir pris connaissance de l’intégralité des présentes conditions générales d’utilisation. L’utilisation des Applications Exemplar MyVitals et Exemplar Gluco-Smart vaut acceptation pleine et entière des présentes.\n"
			+ "\n"
			+ "Les Conditions Générales peuvent être mises à jour à tout moment par la Société Exemplar Labs, sans préavis, en fonction des modifications apportées au service, de l’évolution de la législation ou pour tout autre motif légitime. La version des Conditions Générales, opposable entre les parties, est disponible en permanence sur le site Internet https://exemplarlabs.example/.\n"
			+ "\n"
			+ "Les présentes conditions générales ont pour objet de définir les droits et obligations des Parties dans le cadre de l’utilisation des Applications Exemplar MyVitals et Exemplar Gluco-Smart proposées par la Société Exemplar Labs.\n"
			+ "\n"
			+ "<b>Généralités</b>\n"
			+ "\n"
			+ "La Société Exemplar Labs fabrique et distribue des produits de santé connectés innovants : des produits bien-être, des dispositifs médicaux et des applications pour le suivi des données de santé.\n"
			+ "\n"
			+ "L’application Exemplar MyVitals permet le suivi des mesures réalisées avec les produits connectés Exemplar.\n"
			+ "\n"
			+ "L’application Exemplar Gluco-Smart est quant à elle dédiée à la gamme de lecteurs de glycémie Exemplar pour le suivi de la glycémie à domicile, notamment pour des personnes diabétiques.\n"
			+ "\u2028L’Utilisateur est informé que les Applications Exemplar sont destinées à fonctionner avec les bracelets d'activité, balances, tensiomètres, oxymètre de pouls connectés et lecteurs de glycémie de marque Exemplar.\n"
			+ "\n"
			+ "Les lecteurs de glycémie Exemplar sont des dispositifs médicaux de diagnostic in vitro pour Autosurveillance et Autotraitement conformes à la norme NF EN ISO 15197. \n"
			+ "\n"
			+ "Il est rappelé toutefois que les informations délivrées par les Applications Exemplar et l’ensemble des produits connectés Exemplar ne se substituent pas l’avis médical d’un professionnel de santé. \n"
			+ "\n"
			+ "L’utilisation des Applications Exemplar et les produits connectés Exemplar se fait sous la responsabilité de chaque utilisateur.\n"
			+ "\n"
			+ "<b>Création d’un compte</b>\n"
			+ "\n"
			+ "L’utilisation du Service requiert une connexion internet et un équipement mobile de performances raisonnables. Le matériel de l’Utilisateur doit être configuré pour autoriser le fonctionnement de l’Application.\n"
			+ "\n"
			+ "L’accès au service se fait par identification via un identifiant et un mot de passe renseignés lors de la création d’un compte utilisateur.\n"
			+ "\n"
			+ "L’Utilisateur devra compléter lors de la création de son compte l’ensemble des champs de manière sincère et véritable afin de garantir le bon fonctionnement des produits Exemplar. Une adresse électronique valide est indispensable au bon fonctionnement du service.\n"
			+ "\n"
			+ "L’utilisation du compte est strictement personnelle.\n"
			+ "\n"
			+ "L’Utilisateur garantit à la Société Exemplar qu’il est seul à accéder aux données stockées dans son compte. L’Utilisateur a l’obligation de préserver la confidentialité de son identifiant et mot de passe. La Société Exemplar n’assume aucune responsabilité quant aux dommages éventuellement causés par une utilisation frauduleuse du compte de l’Utilisateur.\n"
			+ "\n"
			+ "L’Utilisateur s’engage à avertir immédiatement la Société Exemplar de toute utilisation non autorisée de son compte. Tout mot de passe perdu sera réinitialisé par la Société Exemplar sur demande de l’Utilisateur. La Société Exemplar se réserve le droit de ne pas faire droit aux demandes abusives de modifications du mot de passe formulées par l’Utilisateur.\n"
			+ "\n"
			+ "L’Utilisateur inscrit peut demander à tout moment la suppression de son compte par e-mail à l’adresse suivante\u00a0: support@exemplarlabs.example. Néanmoins l’Utilisateur est informé que toute demande de suppression de son compte peut empêcher la récupération des données communiquées dans le cadre de l’utilisation de l’Application. A ce titre, l’Utilisateur s’assure avoir pris préalablement à toute demande de suppression de son compte toute mesure nécessaire pour la conservation de ses données. A défaut la Société Exemplar ne pourra être tenue responsable des éventuels préjudices subis par l’Utilisateur au titre de cette perte de données.\n"
			+ "\n"
			+ "En cas de non-respect des présentes Conditions et/ou de fraude constatée par un tiers, par l’autorité judiciaire ou par les services de la Société Exemplar, cette dernière se réserve la possibilité de suspendre ou de supprimer le compte de l’Utilisateur.\n"
			+ "\n"
			+ "Toute nouvelle demande d’inscription suite à la suppression d’un compte Utilisateur dans les conditions susvisées sera soumise à l’acceptation expresse de la Société Exemplar.\n"
			+ "\n"
			+ "L’application Exemplar propose également un mode de connexion via un compte tiers (facebook, twitter ou evernote). Il est précisé que l’utilisation d’un tel mode de connexion peut impliquer une transmission de données aux applications tierces. Il revient à l’Utilisateur de prendre connaissance des conditions particulières des applications tierces afin de connaître la nature des données susceptibles d’être collectées.\n"
			+ "\n"
			+ "<b>Disponibilité de l’application</b>\n"
			+ "\n"
			+ "L’Application est disponible 7 jours sur 7, 24h sur 24h.\n"
			+ "\n"
			+ "La Société Exemplar se réserve la faculté de faire évoluer, de modifier ou de suspendre, sans préavis, l’accès à l’Application pour des raisons de maintenance ou pour tout autre motif légitime.\n"
			+ "\n"
			+ "L’indisponibilité de l’Application ne donne droit à aucune indemnité au profit de l’Utilisateur.\n"
			+ "\n"
			+ "En cas d’indisponibilité prévue de l’Application, l’Utilisateur est informé par tout moyen approprié et notamment par l’affichage en page d’accueil de l’Application.\n"
			+ "\n"
			+ "<b>Données nominatives et politique de confidentialité des données</b>\n"
			+ "\n"
			+ "Conformément à la loi n°78-17 du 6 janvier 1978, l’Utilisateur est informé que\u00a0l’Application est amenée à collecter des informations personnelles pour le bon fonctionnement du service.\n"
			+ "\n"
			+ "Le traitement de données nominatives collectées par l’intermédiaire de l’Application fait l’objet d’une déclaration à la CNIL.\n"
			+ "\n"
			+ "Le droit d'accès, de rectification et de suppression de l’Utilisateur sur ses données nominatives s'exerce par courrier à adresser à\u00a0: Exemplar Labs, 12 rue de l'Exemple – 75000 PARIS ou par courriel à l’adresse mail suivante\u00a0: support@exemplarlabs.example.\n"
			+ "\n"
			+ "La Société Exemplar se réserve la possibilité de demander un justificatif d’identité à toute personne souhaitant exercer les droits susvisés.\n"
			+ "\n"
			+ "La Société Exemplar met en place des mesures de sécurité concernant la confidentialité et l’intégrité les données de l’Utilisateur. La Société Exemplar s’engage à prendre toutes précautions utiles et raisonnables pour préserver la sécurité des données collectées auprès de l’Utilisateur et notamment empêcher qu’elles soient déformées, endommagées ou que des tiers non autorisés y aient accès.\n"
			+ "\n"
			+ "Les fonctions de l’Application sont mises en œuvre dans un environnement sécurisé assurant le chiffrement de l'ensemble des données à caractère personnel et des communications avec l’Utilisateur. Toutefois, la Société Exemplar n’est débitrice à ce titre que d’une obligation de moyen et non de résultat.\n"
			+ "\n"
			+ "La Société Exemplar est le seul destinataire habilité à recevoir la communication des données nominatives de l’Utilisateur.\n"
			+ "\n"
			+ "La Société Exemplar ne divulgue aucune donnée de l’Utilisateur sans son autorisation préalable, sauf en cas de réquisition judiciaire.\n"
			+ "\n"
			+ "L’Utilisateur est informé que conformément aux dispositions de l’article 20 du Règlement (UE) 2016/679 du Parlement européen et du Conseil du 27 avril 2016, il bénéficie d’un droit à la portabilité des données à caractère personnel le concernant traitées dans le cadre de l’Application à exercer auprès de la Société Exemplar.\n" 
			+ "\n" 
			+ "Sauf directive expresse de l’Utilisateur auprès de la Société Exemplar formulée conformément à l’article 40-1 de la loi informatique et libertés du 6 janvier 1978, le sort du compte de l’Utilisateur et des données associées sera décidé par ses héritiers.\n" 
			+ "\n" 
			+ "Pour de plus amples informations, il convient de consulter la notice sur les données de santé.\n" 
			+ "\n" 
			+ "<b>Convention de preuve</b>\n" 
			+ "\n" 
			+ "Il est expressément convenu que les journaux informatiques traités par les systèmes informatiques de la Société Exemplar, de son hébergeur et de ses prestataires de paiement ainsi que les données collectées dans le cadre de l’utilisation de l’Application sont considérés comme des moyens de preuve valides entre les parties.\n" 
			+ "\n" 
			+ "<b>Responsabilité</b>\n" 
			+ "\n" 
			+ "La responsabilité de la Société Exemplar ne peut être engagée, directement ou indirectement, en raison des dommages subis par l’Utilisateur ou ses équipements, liés :\n" 
			+ "\n" 
			+ "A une interruption du Service indépendante de la volonté de la Société Exemplar et/ou motivée par un quelconque comportement fautif ou non ;\n" 
			+ "A tout incident ou interruption de l’Application causé par un mauvais fonctionnement et/ou une inadéquation des équipements, matériels et/ou logiciels et infrastructures de l’Utilisateur ;\n" 
			+ "A un cas de force majeure tel que défini par la Cour de Cassation ;\n" 
			+ "A l'intrusion non autorisée d'un tiers dans le système informatique de la Société Exemplar entraînant la diffusion d’un logiciel nuisible.\n" 
			+ "\n" 
			+ "Les données affichées par l’Application sont indicatives et dépendent en partie du paramétrage réalisé par l’Utilisateur et de l’environnement logiciel dans lequel elle est installée. La Société Exemplar ne saurait être tenue pour responsable en cas d’inexactitude, incohérences ou d’erreur de l’Application et des données affichées.\n" 
			+ "\n" 
			+ "De même, la Société Exemplar ne peut être tenue pour responsable de l’utilisation des données par des applications développées par des tiers dont l’Utilisateur fait usage. \n" 
			+ "\n" 
			+ "Il est rappelé que le paramétrage des terminaux mobiles et des applications de l’Utilisateur se fait sous son contrôle et sa seule responsabilité.\n" 
			+ "\n" 
			+ "<b>Propriété intellectuelle et licence d’utilisation</b>\n" 
			+ "\n" 
			+ "La Société Exemplar concède à l’Utilisateur une licence personnelle, privée et non commerciale qui lui confère un droit d’utilisation et d’accès à l’Application à l’exclusion de toute autorisation de reproduction des créations, quelle que soit leur nature juridique (code source, images, sons, graphismes, séquences audiovisuelles et autres).\n" 
			+ "\n" 
			+ "La réutilisation du logo, des graphismes et de la marque de la Société Exemplar doit faire l’objet d’une demande préalable auprès du support Marketing.\n" 
			+ "\n" 
			+ "L’Utilisateur est informé que tous les éléments de l’Application sont protégés par le droit de la propriété intellectuelle en France et les droits similaires dans les autres pays, notamment à la protection donnée par les conventions internationales aux œuvres, marques et brevets.\n" 
			+ "\n" 
			+ "Il s’interdit donc, sous peine des sanctions civiles et pénales de la contrefaçon, de reproduire ou faire reproduire les créations, en tout ou partie, à titre temporaire ou définitif, par tout procédé, connus ou inconnus, sur tout support, notamment et non limitativement tout site internet, réseau intranet, messagerie, support amovible,  réseau d’échange décentralisé et de pairs à pairs, hebdomadaires, magazines, revues, catalogues, brochures, dépliants, prospectus, notices, mailings, dossiers publicitaires ou promotionnels y compris de presse et de formation, affiches, affichettes, posters, cartes, panneaux, pancartes, conditionnements et emballages pour tous produits, publications et ouvrages de toute nature.\n" 
			+ "\n" 
			+ "Cette interdiction s’étend également à toute reproduction ou diffusion sur support électronique et notamment par le biais du réseau Internet, des réseaux de téléphonie mobile, des réseaux ADSL, hertziens, câblés ou satellitaires ainsi que sur supports mobiles personnels de type baladeurs numériques, téléphones et tablettes tactiles.\n" 
			+ "\n" 
			+ "\n" 
			+ "<b>Droit applicable et compétence</b>\n" 
			+ "\n" 
			+ "Pour tout litige pouvant survenir sur l'interprétation ou l'exécution des présentes, les parties conviennent de faire application du droit français. Les parties soumettront leur litige aux juridictions compétentes dans le cadre de l’exécution du présent contrat.\n" 
			+ "\n" 
			+ "\n" 
			+ "<b>POLITIQUE DE DONNEES PERSONNELLES ET DE CONFIDENTIALITE</b>\n" 
			+ "\n" 
			+ "La société Exemplar Labs ci-après dénommée «\u00a0Exemplar\u00a0» est particulièrement attentive et prend toutes les mesures nécessaires afin d’assurer la protection et la sécurisation des Données Personnelles afférentes aux visiteurs et autres utilisateurs (ci-après «\u00a0l’Utilisateur\u00a0») du Site Internet www.exemplarlabs.example (ci-après « le Site Internet ») ainsi que des applications Exemplar MyVitals et Exemplar Gluco-Smart (ci-après « les Applications »)  . Exemplar applique strictement les règles, usages et bonnes pratiques, en pleine conformité avec les dispositions légales et règlementaires applicables, qu’elles soient de sources Européenne ou locale, et en particulier celles émanant, pour la France, de la Loi «\u00a0Informatique et Libertés\u00a0» du 6 janvier\u00a01978\u00a0telle que modifiée par la loi du 6 août\u00a02004.\n" 
			+ "\n" 
			+ "L’objet du présent document est d’informer l’Utilisateur sur la façon dont Exemplar peut être amenée à collecter et utiliser les Données Personnelles le concernant.\u00a0\n" 
			+ "\n" 
			+ "L’Utilisateur est donc invité à prendre connaissance du présent document avant de soumettre ou d’offrir à la collecte, à l’occasion de sa visite du Site Internet, toute Donnée Personnelle le concernant.\u00a0\n" 
			+ "\n" 
			+ "Pour toute information complémentaire qu’il voudrait obtenir sur la protection des Données Personnelles en général, l’Utilisateur peut également consulter le site de la Commission Nationale de l’Informatique et des Libertés\u00a0: <a href=\"http://www.cnil.fr.\">www.cnil.fr</a>. Il peut également, pour toute question générale afférente à la Politique de Données Personnelles et de Confidentialité d’Exemplar, se rapprocher de nos services  en écrivant un message par le formulaire de contact disponible sur le Site Internet, en adressant un courriel à l’adresse support@exemplarlabs.example ou en envoyant un courrier postal à l’adresse Exemplar Labs, 12 rue de l'Exemple, F-75000 Paris\n" 
			+ "\n" 
			+ "<b>ARTICLE\u00a01 : INFORMATIONS GENERALES</b>\n" 
			+ "\n" 
			+ "Le responsable du traitement est M. Pierre MARTIN, en sa qualité de gérant de la Société à Responsabilité limitée unipersonnelle Exemplar Labs, dont le siège social est 12 rue de l'Exemple, F-75000 Paris.\n" 
			+ "Lors de la mise à disposition de ses Données Personnelles, l’Utilisateur s’engage à ne communiquer à Exemplar que des informations complètes, exactes et actualisées ne portant préjudice ni aux intérêts, ni aux droits des tiers.\n" 
			+ "\n" 
			+ "Conformément à l’article 22 de la Loi «\u00a0Informatique et Libertés\u00a0» du 6 janvier\u00a01978\u00a0telle que modifiée par la loi du 6 août\u00a02004, les traitements automatisés de données à caractère personnel ont fait l’objet d’une déclaration auprès de la Commission Nationale de l’Informatique et des Libertés (CNIL). \n" 
			+ "\n" 
			+ "Conformément à la norme simplifiée 48 (Délibération n° 2012-209 du 21 juin 2012), Exemplar bénéficie de la procédure de la déclaration simplifiée, pour tout traitement automatisé relatif à la gestion de clients et de prospects. Exemplar a déclaré le traitement des Données Personnelles des Utilisateurs du Site Internet auprès de la CNIL sous le numéro 1820891.\n" 
			+ "\n" 
			+ "La Politique de Données Personnelles et de Confidentialité, mise en place par Exemplar, est régulièrement accessible par l’Utilisateur depuis le Site Internet et les Applications notamment dans ses éventuelles modifications et mises à jour. \n" 
			+ "\n" 
			+ "Il est précisé qu’Exemplar développe et propose à la vente des produits, solutions et applications, à l’intention de ses clients qui sont passés par les procédures mises en place à cet effet, permettant l’acquisition d’objets connectés susceptibles, à certaines conditions, de mener à la collecte, au traitement confidentiel et à l’hébergement sécurisé de données personnelles de santé de certains de leurs utilisateurs. Toutes les informations afférentes à ces données particulières et notamment sur les procédures et mesures de protection mises en place par Exemplar, sur des serveurs protégés et validés par les autorités gouvernementales françaises, notamment les services de l’ASIP Santé, sont consultables sur les fiches des produits, solutions et applications concernés, dans la partie du Site Internet qui leur est consacrée.\n" 
			+ "\n" 
			+ "<b>ARTICLE 2\u00a0: FINALITES ET UTILISATION DES DONNEES PERSONNELLES</b>\n" 
			+ "\n" 
			+ "Les Données Personnelles qui peuvent être collectées par Exemplar sont traitées de façon purement confidentielle et sont opérées uniquement pour des finalités de gestion optimisée des commandes et de facilitation de la relation commerciale avec l’Utilisateur, ainsi que pour la bonne administration du Site Internet et des Applications.\n" 
			+ "\n" 
			+ "<b>ARTICLE  3 : COLLECTE DES DONNEES PERSONNELLES</b>\n" 
			+ "\n" 
			+ "Exemplar peut être amenée à collecter des Données Personnelles de l’Utilisateur dans les cas suivants\u00a0:\n" 
			+ "\n" 
			+ "- lorsque l’Utilisateur souhaite formuler une demande par le biais du formulaire de contact  disponible sur le Site Internet. \n" 
			+ "\n" 
			+ "- lorsque l’Utilisateur souhaite créer un compte «\u00a0personnel\u00a0» sur le Site Internet et les Applications. \n" 
			+ "\n" 
			+ "- lorsque l’Utilisateur souhaite établir et finaliser la réalisation de la commande de produits.\n" 
			+ "\n" 
			+ "Dans ces cas, Exemplar collecte le nom, le prénom, l’adresse électronique, l’adresse postale, et le cas échéant, le numéro de téléphone.\n" 
			+ "Certaines données sont collectées automatiquement du fait de l’activité des Utilisateurs sur le Site Internet et les Applications, notamment par les «\u00a0cookies\u00a0» dont l’existence et la possibilité de s’en défaire est signalée dans la rubrique qui leur est consacrée.\n" 
			+ "\n" 
			+ "Les Données Personnelles collectées concernent des données nominatives et non nominatives, mais également des données d’identification électronique relatives au terminal informatique utilisé pour accéder au Site Internet et aux Applications. Ces données permettent d’identifier le terminal de connexion, qui est utilisé pour accéder à ce Site Internet et aux Applications. Il est précisé que ces données ne sont généralement pas suffisantes à elles seules pour identifier un Utilisateur de manière nominative.\n" 
			+ "\n" 
			+ "<b>ARTICLE 4\u00a0: POLITIQUE DE DONNEES PERSONNELLES RELATIVE AUX MINEURS</b>\n" 
			+ "\n" 
			+ "Le Site Internet et les Applications ne ciblent pas un public d’Utilisateurs mineurs.\n" 
			+ "\n" 
			+ "Toutefois, si des informations étaient recueillies sur un mineur ou une personne juridiquement non habilitée, par le biais du présent Site Internet, le représentant légal du mineur ou de cette personne aura toujours la possibilité de contacter Exemplar à fin de voir immédiatement supprimer, rectifier ou modifier les Données Personnelles de l’enfant mineur dans les conditions décrites à l’article 8 de la Politique de Données Personnelles et de Confidentialité.\u00a0\n" 
			+ "\n" 
			+ "<b>ARTICLE 5\u00a0: PARTAGE DES DONNEES PERSONNELLES</b>\n" 
			+ "\n" 
			+ "Exemplar est le seule et unique destinataire des Données Personnelles. Elle ne transfère ni ne divulgue aucune des Données Personnelles qu’elle recueille, sauf réquisition d’une autorité judiciaire ou administrative habilitée par la loi, qui serait amenée à en solliciter la communication, conformément aux dispositions légales et réglementaires en vigueur. \n" 
			+ "\n" 
			+ "<b>ARTICLE 6 : CONSERVATION ET SECURITE DES DONNEES PERSONNELLES</b>\n" 
			+ "\n" 
			+ "Les Données Personnelles de l’Utilisateur sont conservées pendant la durée nécessaire à leur traitement, et pour une durée maximale de quatre (4) années à compter du jour de leur collecte. Les données d’identification électronique sont conservées, quant à elles, pour une durée d’un (1) an à compter de leur collecte.\n" 
			+ "\n" 
			+ "Toutefois, les Données Personnelles de l’Utilisateur sont également susceptibles d’être conservées à des fins de preuve conformément aux dispositions légales et réglementaires en vigueur (notamment celles prévues par le code de commerce, le code civil et le code de consommation).\n" 
			+ "\n" 
			+ "Exemplar s’engage à faire ses meilleurs efforts pour préserver la sécurité et la confidentialité des Données Personnelles de l’Utilisateur. Elle réagirait, dans un cas extrême et peu probable, compte tenu des précautions prises, où cela pourrait se produire, contre tout dommage, perte, détournement, intrusion, divulgation, altération et/ou destruction. Elle se conformerait, en tout état de cause et en tous points, aux règles et bonnes pratiques applicables, qu’elles soient imposées par la loi ou simplement recommandées, notamment par des organismes officiels, tels que l’AFNOR, en France, qui a préconisé des bonnes pratiques à cet effet (Guide normatif de l’AFNOR BP Z \u00a090 - 001)\u00a0.\n" 
			+ "\n" 
			+ "<b>ARTICLE 7 : DROITS DES UTILISATEURS SUR LES DONNEES PERSONNELLES  ET LES INFORMATIONS COMPLEMENTAIRES</b>\n" 
			+ "\n" 
			+ "Conformément à la loi « Informatique et Libertés » du 6 janvier 1978 telle que modifiée par la loi du 6 août 2004, l’Utilisateur dispose d’un droit général d’accès, de modification, de rectification et de suppression en cas de motif légitime, des Données Personnelles le concernant, qui seraient collectées par le biais de cookies dans les conditions définies ci-dessous. \n" 
			+ "\n" 
			+ "L’Utilisateur peut exercer ces droits et prérogatives, en adressant un courriel à l’adresse <a href=\"mailto:support@exemplarlabs.example\">support@exemplarlabs.example.</a> ou en envoyant un courrier postal à Exemplar Labs, 12 rue de l'Exemple, 75000 Paris, en indiquant ses nom, prénom, adresse électronique, et si possible votre référence client. \n" 
			+ "\n" 
			+ "Une réponse vous sera alors adressée dans un délai maximal de deux (2) mois suivant la réception de la demande.\n" 
			+ "\n" 
			+ "ATTENTION : LES DROITS DE L’UTILISATEUR SONT STRICTEMENT INDIVIDUELS ET NE PEUVENT ETRE EXERCES QUE PAR LA PERSONNE CONCERNEE RELATIVEMENT A SES PROPRES INFORMATIONS. CONFORMEMENT A LA REGLEMENTATION EN VIGUEUR, LA DEMANDE DE L’UTILISATEUR DOIT PRECISER L’ADRESSE A LAQUELLE DOIT PARVENIR LA REPONSE ET ETRE ACCOMPAGNEE DE LA PHOTOCOPIE D’ELEMENTS PERMETTANT DE VERIFIER SON IDENTITE. \n" 
			+ "\n" 
			+ "Pour des raisons de confidentialité et de sécurité, nous vous recommandons de préserver votre identifiant et votre mot de passe confidentiels. Exemplar souhaite attirer l’attention des Utilisateurs sur le fait que votre identifiant et votre mot de passe vous sont délivrés de manière strictement personnelle.\n" 
			+ "\n" 
			+ "En cas d’oubli ou de perte de votre identifiant et/ou de votre mot de passe, vous pouvez demander l’envoi de nouveaux identifiants auprès de Exemplar suivants les instructions visées dans les Conditions Générales d’Utilisation.\n" 
			+ "\n" 
			+ "Si vous accédez au Site Internet à partir d’un ordinateur partagé (exemples : cybercafés, hôtel, chez des amis) ou public, nous vous recommandons pour des raisons de confidentialité, de supprimer toute trace technique sur l’ordinateur utilisé.\n" 
			+ "\n" 
			+ "<b>ARTICLE 8 : MODIFICATION DE LA POLITIQUE DE DONNEES PERSONNELLES</b>\n" 
			+ "  \n" 
			+ "Exemplar se réserve le droit de modifier de façon discrétionnaire les termes et conditions de la Politique de Données Personnelles.\n" 
			+ "\n" 
			+ "Toute modification apportée à la Politique de Données Personnelles entre en vigueur dès sa mise en ligne et sera signalée en haut de la page.\n" 
			+ "\n" 
			+ "Par conséquent, l’Utilisateur est invité à consulter régulièrement la Politique de Données Personnelles afin de prendre connaissance des modifications éventuellement intervenues.  \n" 
			+ "";
	
	
	/**
	 * English counterpart, using the same markup conventions (bold headings, anchor links, "\n"
	 * paragraph breaks) and converted to "<br />" in place by onCreate. It is chosen whenever an
	 * HTML text is due but the deciding code is not exactly "FR". Of the two HTML texts, only this
	 * one is shown with MyApplication.regularTypeface applied.
	 */
	private String englishTermsHtml ="<b>GENERAL TERMS AND CONDITIONS OF USE OF THE APPS Exemplar MyVitals and Exemplar Gluco-Smart</b>\n" 
			+ "\n" 
			+ "These general terms and conditions of use govern all relations between the company Exemplar Labs, a limited liability company with a capital of €624,000, of which the Head Office is located at 12 rue de l'Exemple - 75000 PARIS, registered in the Trade and Company Register of PARIS under the no. 000 000 000 (hereinafter, “the company Exemplar”) and its customers (non-professional users) (hereinafter, “the Users or the User”) of the apps called Exemplar MyVitals and Exemplar Gluco-Smart (hereinafter, “the App” or “the Applications”).\n" 
			+ "\n" 
			+ "Prior to any service request, the User acknowledges having read all of these general terms and conditions of use. Using the Apps, Exemplar MyVitals and Exemplar Gluco-Smart conveys full and total acceptance of these general terms and conditions of use.\n" 
			+ "\n" 
			+ "The General Terms and Conditions may be updated at any time by the company Exemplar Labs, without notice, according to the changes to the service, changes in legislation or for any other legitimate reason. The version of the General Terms and Conditions, enforceable between the parties, is always available on the website, https://exemplarlabs.example/.\n" 
			+ "\n" 
			+ "These general terms and conditions are intended to define the rights and obligations of the Parties under the use of the Apps, Exemplar MyVitals and Exemplar Gluco-Smart offered by the company, Exemplar Labs.\n" 
			+ "\n" 
			+ "<b>General information</b>\n" 
			+ "\n" 
			+ "The company Exemplar Labs manufactures and distributes innovative connected health products: wellness products, medical devices and apps for the monitoring of health data.\n" 
			+ "\n" 
			+ "The Exemplar MyVitals app allows measurements made with Exemplar connected products to be monitored.\n" 
			+ "\n" 
			+ "The Exemplar iGluco-Smart app is dedicated to the range of Exemplar blood glucose readers for tracking blood glucose at home, in particular for diabetic people.\n" 
			+ "\u2028The User is informed that Exemplar Apps are designed to work with activity bracelets, scales, blood pressure monitors, pulse oximeter connected bracelets and Exemplar blood glucose reader systems.\n" 
			+ "\n" 
			+ "Exemplar blood glucose readers are in vitro diagnostic medical devices for self-monitoring and self-care, that conform with the NF EN ISO 15197 standard. \n" 
			+ "\n" 
			+ "However, it is reminded here, that the information delivered by the Exemplar Apps and all Exemplar connected products acts as no substitute for medical advice from a health professional. \n" 
			+ "\n" 
			+ "The use of Exemplar Apps and Exemplar connected products is each user’s responsibility.\n" 
			+ "\n" 
			+ "<b>Creating an account</b>\n" 
			+ "\n" 
			+ "The use of the Service requires an internet connection and a mobile device for good performance. The User’s equipment must be configured to allow the App to operate.\n" 
			+ "\n" 
			+ "Access to the service is made by identification via a username and a password entered when creating a user account.\n" 
			+ "\n" 
			+ "The User must fill in all the fields in a sincere and genuine way when creating their account, in order to ensure that the Exemplar products work correctly. A valid email address is essential for the service to work correctly.\n" 
			+ "\n" 
			+ "Using the account is strictly personal.\n" 
			+ "\n" 
			+ "The User guarantees the company Exemplar that they are the only person able to access data stored in their account. The User is obligated to keep their username and password confidential. The company Exemplar does not assume any responsibility for damage that may be caused by fraudulent use of the Users’ account.\n" 
			+ "\n" 
			+ "The User commits to immediately notifying the company Exemplar of any unauthorised use of their account. Any lost password will be reset by the company Exemplar on the request of the User. The company Exemplar reserves the right not to comply with abusive requests for changes to the password made by the User.\n" 
			+ "\n" 
			+ "The registered User can, at any time, request their account to be deleted by sending an email to the following address: support@exemplarlabs.example. However, the User is informed that any request to delete their account can prevent any recovery of the data provided in the context of using the App. As such, the User ensures they have taken all measures possible to keep their data, prior to requesting for their account to be deleted. Otherwise, the company Exemplar cannot be held responsible for any damage incurred by the user under this loss of data.\n" 
			+ "\n" 
			+ "In the event of these General Terms and Conditions not being adhered to, and/or fraud observed by a third party, the judicial authority or the services of the company Exemplar, the company Exemplar reserves the right to suspend or delete the User’s account.\n" 
			+ "\n" 
			+ "Any new request for registration following the deletion of a User’s account under the above conditions, will be subject to the express acceptance of the company Exemplar.\n" 
			+ "\n" 
			+ "The Exemplar app also offers a mode of connection through a third-party account (Facebook, Twitter, or Evernote). It is specified, that using such a mode of connection can involve a transfer of data to third-party apps. It is down to the User to be aware of third-party apps’ specific terms and conditions in order to know the type of data likely to be collected.\n" 
			+ "\n" 
			+ "<b>Availability of the app</b>\n" 
			+ "\n" 
			+ "The App is available 7 days a week, 24 hours a day.\n" 
			+ "\n" 
			+ "The company Exemplar reserves the right to change, modify or suspend, without notice, access to the App for maintenance reasons or for any other legitimate reason.\n" 
			+ "\n" 
			+ "The unavailability of the App does not entitle the User to any compensation.\n" 
			+ "\n" 
			+ "In the event of any planned unavailability of the App, the User is informed by any suitable means, including being notified by being displayed on the App’s homepage.\n" 
			+ "\n" 
			+ "<b>Personal data and data confidentiality policy</b>\n" 
			+ "\n" 
			+ "Under law no. 78-17 of 6th January 1978, the User is informed that the App is required to collect personal information for the service to run correctly.\n" 
			+ "\n" 
			+ "The processing of personal data collected through the App forms the subject of a declaration to CNIL (the National Commission for Data Protection and Liberties).\n" 
			+ "\n" 
			+ "The right of access, rectification and deletion of the User on their personal data is exercised by a letter sent to: Exemplar Labs, 12 rue de l'Exemple - 75000 PARIS or by email to the following email address: support@exemplarlabs.example.\n" 
			+ "\n" 
			+ "The company Exemplar reserves the right to request proof of identity to any person wishing to exercise the above rights.\n" 
			+ "\n" 
			+ "The company Exemplar implements security measures concerning User data confidentiality and integrity. The company Exemplar is committed to taking all useful and reasonable precautions to preserve the security of the data collected from the User and, in particular, to prevent them from being distorted, damaged or to prevent non-authorised third parties having access to it.\n" 
			+ "\n" 
			+ "The functions of the App are implemented in a secure environment ensuring the encryption of all personal data and all communication with the User. However, the company Exemplar is obligated in this regard to an obligation of means and not of results.\n" 
			+ "\n" 
			+ "The company Exemplar is the only authorised recipient to receive communication of personal data from the User.\n" 
			+ "\n" 
			+ "The company Exemplar discloses no User data without their prior authorisation, except in the case of a judicial request.\n" 
			+ "\n" 
			+ "The User is informed that, in accordance with the provisions of article 20 of the Regulation (EU) 2016/679 of the European Parliament and of the Council of 27 April 2016, they have the right to the portability of personal data concerning them, processed as part of the App to function with the company Exemplar.\n" 
			+ "\n" 
			+ "Unless expressly directed by the User with the company Exemplar, formulated under article 40-1 of the Data Protection Act of 6 January 1978, the fate of the User’s account and its associated data will be decided by its successors.\n" 
			+ "\n" 
			+ "For more information, please see the notice on health data on Exemplar website. \n" 
			+ "\n" 
			+ "<b>Agreement of proof</b>\n" 
			+ "\n" 
			+ "It is expressly agreed that the computer logs processed by the company Exemplar’s information systems, its host and its payment providers as well as the data collected in using the App, are considered to be valid means of proof between the parties.\n" 
			+ "\n" 
			+ "<b>Liability</b>\n" 
			+ "\n" 
			+ "The company Exemplar’s liability cannot be engaged, directly or indirectly, due to damage suffered by the User or their equipment, connected to:\n" 
			+ "\n" 
			+ "An interruption of the Service beyond the control of the company Exemplar and/or caused by any culpable behaviour or not;\n" 
			+ "Any incident or interruption of the App caused by malfunction and/or a mismatch of the User’s equipment, hardware and/or software and infrastructure;\n" 
			+ "A case of force majeure as defined by the Court of Cassation;\n" 
			+ "The non-authorised intervention of a third party in the company Exemplar’s IT system, causing the distribution of harmful software.\n" 
			+ "\n" 
			+ "The data displayed by the App is for information only, and depends, in part, on the configuration made by the User and the software environment in which it is installed. The company Exemplar cannot be held responsible for any inaccuracies, inconsistencies or errors of the App and the data displayed.\n" 
			+ "\n" 
			+ "Likewise, the company Exemplar cannot be held responsible for the use of the data by applications developed by third parties that the User uses. \n" 
			+ "\n" 
			+ "It is reminded here, that the configuration of the User’s mobile devices and apps is under their control and their sole responsibility.\n" 
			+ "\n" 
			+ "<b>Intellectual property and usage license</b>\n" 
			+ "\n" 
			+ "The company Exemplar grants to the User, a personal license, private and non-commercial, which gives them a right of use and access to the App, excluding any authorisation to reproduce what has been created, whatever its legal nature (source code, images, sounds, graphics, audiovisual and other sequences).\n" 
			+ "\n" 
			+ "Reusing the logo, graphics and trademarks of the company Exemplar must be the subject of a prior request to the Marketing support team.\n" 
			+ "\n" 
			+ "The User is informed that all elements of the App are protected by the Intellectual Property law in France and similar rights in other countries, in particular to protection granted by international conventions to works, trademarks and patents.\n" 
			+ "\n" 
			+ "It is therefore forbidden, under penalty of civil and criminal infringement sanctions, to replicate or reproduce what has been created, in whole or in part, temporarily or permanently, by any means, known or unknown, in any medium, including and not limited to any website, intranet network, email system, removable media, network of decentralised and peer-to-peer exchange, weekly publications, magazines, reviews, catalogues, brochures, flyers, prospectuses, notices, mailings, advertising or promotional files including press and training, posters, placards, posters, maps, board, signs and packaging for all products, publications and works of any kind.\n" 
			+ "\n" 
			+ "This prohibition also extends to any reproduction or distribution on electronic media and, in particular, over the internet, mobile telephone networks, ADSL networks, wireless networks, cable or satellite networks, as well as on personal mobile devices, like digital music players, phones and touchscreen tablets.\n" 
			+ "\n" 
			+ "<b>Applicable law and competence</b>\n" 
			+ "\n" 
			+ "For any dispute that may arise on the interpretation or execution of this agreement, the parties agree to apply French law. The parties will refer their dispute to the competent courts in the framework of executing this contract.\n" 
			+ "\n" 
			+ "\n" 
			+ "<b>PERSONAL DATA AND CONFIDENTIALITY POLICY</b>\n" 
			+ "\n" 
			+ "The company Exemplar Labs hereinafter referred to as «\u00a0Exemplar\u00a0» is particularly attentive and takes all the necessary measures to ensure the protection and securing of the Personal Data related to the visitors and other users of the Internet Website <a href=\"http://www.exemplarlabs.example\">www.exemplarlabs.example.</a>  (hereinafter referred to as «\u00a0the Website\u00a0»). Exemplar strictly applies the rules, customs and good practices, in full conformity with the legal and regulatory provisions in force,  whether of European or local origin, and in particular, when it comes to France, the laws and regulations arising from the “Computers and Freedom” Law of July 6, 1978 as modified by the Law of August 6, 2004.\n" 
			+ "\n" 
			+ "The purpose of the document herein is to inform the User on how Exemplar may collect and use his/her Personal Data.  \n" 
			+ "\n" 
			+ "The User is therefore invited to get acquainted with the document herein before submitting or allowing the collection of any of his/her Personal Data when accessing and browsing through the Website.  \n" 
			+ "\n" 
			+ "In order to obtain further information regarding Personal Data protection in general, the User also has the possibility to consult the French National Commission for Information Technology and Civil Liberties (CNIL) website: <a href=\"http://www.cnil.fr.\">www.cnil.fr.</a> The User can also contact our services, for all general queries regarding Exemplar Personal Data and Confidentiality Policy, by sending a message via the contact form available on the Website, by sending an email to the following email address : <a href=\"mailto:support@exemplarlabs.example\">support@exemplarlabs.example.</a> or by sending a mail to the following address: Exemplar Labs, 12 rue de l'Exemple, F-75000 Paris.\n" 
			+ "\n" 
			+ "<b>ARTICLE\u00a01: GENERAL INFORMATION</b>\n" 
			+ "\n" 
			+ "Mr. Pierre MARTIN is responsible for data processing, as Manager of the one-shareholder Limited Liability company Exemplar Labs, registered at the Paris Trade and Companies Register (Registre du Commerce et des Sociétés de Paris) under number B 000 000\u00a0000, and which headquarters are located 12 rue de l'Exemple, F-75000 Paris.\n" 
			+ "When providing for his/her personal data, the User undertakes to only communicate to Exemplar complete, accurate and up-to-date information without prejudice to third parties’ interests or rights.  \n" 
			+ "\n" 
			+ "Pursuant to Article 22 of the  “Computers and Freedom” Law of July 6, 1978 as modified by the Law of August 6, 2004, Exemplar automated personal data processing activity has been declared to the French National Commission for Information Technology and Civil Liberties (CNIL). \n" 
			+ "\n" 
			+ "In accordance with the simplified standard 48 (Deliberation n° 2012-209 of June 21st, 2012), Exemplar benefits from the simplified declaration procedure for any automated processing related to customers and prospects management. \n" 
			+ "\n" 
			+ "The Personal Data and Confidentiality Policy implemented by Exemplar is constantly accessible by the User on the Website, in particular when modified or updated.\n" 
			+ "\n" 
			+ "It shall be stated that Exemplar develops and offers products, solutions and applications to its customers who followed the procedures implemented for this purpose, allowing them to purchase connected objects which may, under certain conditions, lead to the collection, confidential processing and safe hosting of some of the user’s personal health data. All the information related to this specific data, and regarding in particular the safety procedures and measures implemented by Exemplar on secure servers and approved by the French governmental authorities, notably by the ASIP Santé services (French Digital Health Agency), is accessible on the concerned products, solutions and applications data sheets, in the section dedicated to them on the Website.\n" 
			+ "\n" 
			+ "<b>ARTICLE 2: PURPOSE AND USE OF PERSONAL DATA</b> \n" 
			+ "\n" 
			+ "The Personal Data that may be collected by Exemplar is processed confidentially and may only be operated in order to optimize the order management and facilitate the commercial relations with the Users, as well as for improved Website administration purposes. \n" 
			+ "\n" 
			+ "<b>ARTICLE 3: PERSONAL DATA COLLECTION</b>\n" 
			+ "\n" 
			+ "Exemplar may collect the User’s Personal Data in the following cases\u00a0: \n" 
			+ "\n" 
			+ "- When the User wishes to make a request via the contact form available on the Website. \n" 
			+ "\n" 
			+ "- When the User wishes to create a «\u00a0personal\u00a0» account on the Website. \n" 
			+ "\n" 
			+ "- When the User wishes to establish and finalize the placement of an order of products. \n" 
			+ "\n" 
			+ "In the cases mentioned above, Exemplar shall collect the User’s last name, first name, email address, home address and, if need be, the User’s phone number. \n" 
			+ "\n" 
			+ "It shall be stated herein that, when the User navigates through the Website and browses the products, Exemplar uses analysis tools that are often used on the\u00a0market, in order to carry out audience measurements, such as determining the number of web pages seen or the number of web-originated visits of the Website. These tools can also be used to, as the case may be, keep track of the User’s activity on the Website, such as the viewed products and how frequently the Users return on the Website. \n" 
			+ "\n" 
			+ "At the time of data collection, asterisks will indicate whether the information to provide is optional or mandatory. Some data is collected automatically as a result of the User’s activity on the Website, in particular thanks to «\u00a0cookies\u00a0» which existence as well as the possibility to refuse them is indicated in section below of this document, specially dedicated to cookies. \n" 
			+ "\n" 
			+ "The collected Personal Data can be nominative or non-nominative, but can also be electronic identification data related to the computer terminal used to access the Website. This data can be used to identify the connection terminal used to access the Website. It shall be stated that this data is generally not sufficient to establish a nominative identification of the related User. \n" 
			+ "\n" 
			+ "<b>Bank Data:</b>\n" 
			+ "\n" 
			+ "Payments via credit/debit card are secured by OGONE, the PCI-DSS certified e-commerce solution. The PCI-DSS certification is an international safety standard, which purposes are to ensure the confidentiality and integrity of the cardholder’s data, as well as to secure the protection of bank data required to allow online payments on the Website. \n" 
			+ "\n" 
			+ "For payment purposes, the bank details are collected and stored by OGONE, our payment service provider. This bank data collection and storing is realized within the strictly necessary limits to the processing of the order and its outcome (payment, guarantee, dispute…). None of this data shall be directly collected or stored by Exemplar. \n" 
			+ "\n" 
			+ "<b>ARTICLE 4: PERSONAL DATA POLICY FOR MINORS</b>\n" 
			+ "\n" 
			+ "The Website does not target a public of under-aged Users. \n" 
			+ "\n" 
			+ "However, if information about an under-aged or a legally unauthorized User were collected via our Website, his/her legal representative shall always have the possibility to contact Exemplar in order to delete, rectify or amend the Personal Data of this under-aged or legally unauthorized User in accordance with the conditions referred to in Article 8 of the Personal Data and Confidentiality Policy. \n" 
			+ "\n" 
			+ "<b>ARTICLE 5: PERSONAL DATA SHARING</b>\n" 
			+ "\n" 
			+ "Exemplar is the one and only recipient of the User’s Personal Data. Exemplar does not transfer or disclose any of the Personal Data collected, unless requested by a legally authorized judicial or administrative authority that would request the disclosure of this data, in accordance with the legal and regulatory provisions in force. \n" 
			+ "\n" 
			+ "<b>ARTICLE 6: PERSONAL DATA RETENTION AND SAFETY</b> \n" 
			+ "\n" 
			+ "The User’s Personal Data is stored for as long as required by the data processing, and for at most four (4) years from the day it was collected. As for electronic identification data, it is retained for one year from its collection.  \n" 
			+ "\n" 
			+ "However, the User’s Personal Data may also be retained for proof purposes in accordance with the legal and regulatory provisions in force (in particular the provisions referred to in the French Commercial Code, the French Civil Code and the French Consumer Code). \n" 
			+ "\n" 
			+ "Exemplar undertakes to do its best efforts in order to preserve the safety and the confidentiality of the User’s Personal Data. Exemplar would take necessary measures, in extreme and unlikely cases, in consideration of the precautions taken, in which it could happen, against any damage, loss, misappropriation, intrusion, disclosure, alteration and/or destruction of the User’s Personal Data. \n" 
			+ "\n" 
			+ "Exemplar undertakes to comply, in any cases and on every point, with the applicable rules and good practice, either required by the Law or simply advised, in particular by official organizations such as AFNOR, in France, which has advocated good practice with regard to this matter (AFNOR BP Z \u00a090 – 001 Normative Guide)\u00a0.\n" 
			+ "\n" 
			+ "<b>ARTICLE 7: COOKIES</b>\n" 
			+ "\n" 
			+ "– Cookies on the Website\n" 
			+ "\n" 
			+ "The User shall be informed that, when visiting the Website, a cookie may be automatically installed on his/her browsing software. A cookie file is then stored on the hard drive of his/her computer terminal. This file shall be accessible via the Website tool on the User’s next visit. \n" 
			+ "\n" 
			+ "A cookie file can contain, in particular, information such as the User’s username as well as some information related to the User’s browsing activity through the Website (seen web pages, date and time of consultation, etc.). In this case, the cookie file includes pieces of information that the User chose to store. Thus, for instance, the User will not need, when he next visits the Website, to fill out the mandatory identification fields again.\n" 
			+ "\n" 
			+ "The information is retained by Exemplar in the User’s computer for a maximum retention period of thirteen (13) months. \n" 
			+ "\n" 
			+ "The User can refuse the presence of cookies by configuring his/her browsing software. In the event of a difficulty with the configuration, the User is invited to read the guide accessible via the following URL address: <a href=\"http://www.cnil.fr/fr/cookies-les-outils-pour-les-maîtriser\">www.cnil.fr/fr/cookies-les-outils-pour-les-maîtriser</a>  \n" 
			+ "\n" 
			+ "However, if the browser is configured in order to reject all cookies, the User’s navigation through the Website might be blocked, and he/she might be prevented from making all the suggested operations, in particular the purchase procedures or several functionalities necessary to facilitate the browsing through the Website, such as the possibility to store articles in the purchase basket made available to the User.   \n" 
			+ "\n" 
			+ "Moreover, the User shall be advised that the Website uses a default audience analysis tool system called «\u00a0Google Analytics\u00a0», which also relies on the use of cookies.\n" 
			+ "\n" 
			+ "– cookies generated by the analysis tool used by the WEBSITE: Google Analytics\n" 
			+ "\u2028This Website uses the Google Analytics tool in order to analyze the audience of the Website and to improve its content. Google Analytics also relies on the use of cookies, which are text files stored on your computer in order for the Website to analyze the way Users use it. These cookies are only used to produce anonymous statistics and do not allow to track the User’s navigation on other websites. \n" 
			+ "\u2028The data generated by the cookies are related to your activity on the Website (your IP address included) and shall be transferred to and stored by Google on servers located in the United States. Google shall use this information in order to assess your activity on the website and establish reports regarding the activity of the Website and the use of Internet. Google may communicate this data to third parties under legal requirements or if those third parties, such as the publisher of this Website, process this data on behalf of Google. Google undertakes not to intersect your IP address with any other data held by Google.\n" 
			+ "\u2028For further information regarding the confidentiality rules related to the use of Google Analytics, click here: <a href=\"http://www.google.com/intl/fr/policies/privacy/partners/\">http://www.google.com/intl/fr/policies/privacy/partners/</a> \n" 
			+ "\u2028By using this Website, you expressly accept the processing of your nominative data by Google under the conditions and for the purposes described herein. \n" 
			+ "\n" 
			+ "However, if the User wishes to object to the cookies of this tool, he/she is invited to read the section entitled «\u00a0Learn More\u00a0», referred to in the «\u00a0Information to extranauts regarding the use of cookies» banner leading to a website indicating how to block those cookies. \n" 
			+ "\n" 
			+ "<b>ARTICLE 8: USERS’ RIGHTS ON PERSONAL DATA AND ADDITIONAL INFORMATION</b> \n" 
			+ "\n" 
			+ "Pursuant to the “Computers and Freedom” Law of July 6, 1978 as modified by the Law of August 6, 2004, the User has a general right to access, amend, rectify and delete, in the event of legitimate reason, the Personal Data related to him/her, which might be collected thanks to cookies under the conditions defined below. \n" 
			+ "\n" 
			+ "The User can exercise his rights and prerogatives by sending an email to the following address\u00a0: <a href=\"mailto:support@exemplarlabs.example\">support@exemplarlabs.example</a>or by sending a mail to Exemplar Labs, 12 rue de l'Exemple, 75000 Paris, including his/her last name, first name, email address and, if possible, his/her client reference number. \n" 
			+ "\n" 
			+ "An answer will be then sent to the User with a maximum period of two (2) months following the reception of the request. \n" 
			+ "\n" 
			+ "WARNING: THE USER’S RIGHTS ARE STRICTLY INDIVIDUAL AND SHALL ONLY BE EXERCIZED BY THE CONCERNED USER WITH REGARD TO HIS/HER OWN INFORMATION. IN ACCORDANCE WITH THE LAW IN FORCE, THE USER’S REQUEST SHALL INCLUDE THE ADDRESS TO WHICH THE ANSWER MUST BE SENT AS WELL AS A COPY OF ELEMENTS PROVING THE USER’S IDENTITY. \n" 
			+ "\n" 
			+ "For confidentiality and safety reasons, we recommend that you keep your username and password confidential. Exemplar wishes to warn the Users on the fact that their username and password are delivered to them for personal use only. \n" 
			+ "\n" 
			+ "In case you forget or lose your username and/or your password, you can ask Exemplar to provide you with new credentials in accordance with the instructions referred to in the General Conditions of Use. \n" 
			+ "\n" 
			+ "Should you access the Website from a shared computer (for instance: cybercafés, hotels, friend’s computers) or public computers, we recommend, for confidentiality reasons, that you delete any technical mark on the used computer.  \n" 
			+ "\n" 
			+ "<b>ARTICLE 9: AMENDMENT OF THE PERSONAL DATA POLICY</b>\n" 
			+ "  \n" 
			+ "Exemplar reserves the right to discretionary amend the terms and conditions of the Personal Data Policy. \n" 
			+ "\n" 
			+ "Any modification of this Personal Data Policy shall enter into force as soon as it is released online and shall be indicated at the top of the page. \n" 
			+ "\n" 
			+ "Consequently, the User is advised to frequently read with the Personal Data Policy in order to get acquainted with the potential modifications.  \n" 
			+ "";

	/**
	 * Chooses and shows the terms in a single pass. It first decides which input counts. If there
	 * is no usable nation code, the device locale's country is tested; otherwise the intent code
	 * and the Method.getUserNation value are tested. A code the country set accepts leads to the
	 * French HTML for "FR" and to the English HTML for anything else, while a rejected code leads
	 * to the plain string resource. Only the nation-code path sets the title text, and a French
	 * default language shrinks the title afterwards.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass call must come first; Activity checks that it happened and throws
		// SuperNotCalledException if an onCreate override skips it.
		super.onCreate(savedInstanceState);
		// Window features can only be requested before content is attached. If this line moved
		// below setContentView, the framework would throw an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// The inflated layout must contain both ids looked up next. If either is missing,
		// findViewById returns null and the later calls on that view fail with a
		// NullPointerException.
		setContentView(R.layout.user_terms_of_use);
		// The cast assumes show_txt is a TextView or a subclass of it; any other view type throws
		// a ClassCastException here.
		contentView  = (TextView) findViewById(R.id.show_txt);
		titleView = (TextView) findViewById(R.id.title_use_terms_of_use);
		// getStringExtra returns null when the starting intent did not put "mNationCode". The
		// value is stored as given, with no trimming or case change, so later comparisons with
		// "FR" are exact and case-sensitive: "fr" would not match.
		nationCode = getIntent().getStringExtra("mNationCode");
		// Diagnostic log under the tag "hss". String concatenation turns a null extra into the
		// text "null" here, so logging does not fail when the extra is absent.
		AndonLogUtils.logError("hss", "mNationCode为："+nationCode);
		// Locale.getCountry gives an upper-case two-letter region code, or an empty string for a
		// locale without a region. It is consulted only in the first branch below, when no usable
		// nation code exists.
		String country = Locale.getDefault().getCountry();

		// A new checker is created on each creation of the activity; nothing is carried over from
		// an earlier instance.
		countrySet = new EuropeCloudCountrySet();

		// Diagnostic logging only. This line, the next one and the branch tests below each call
		// Method.getUserNation(this) again, so the value is fetched several times per onCreate
		// instead of being held in a local.
		AndonLogUtils.logError("hss", "Method.getUserNation(this)=="+Method.getUserNation(this));
		// Logs whether the country set accepts the user nation. The result is not kept; the else
		// branch below repeats the same check.
		AndonLogUtils.logError("hss", "mEuropeCloudCountrySet.isCloudEurope(Method.getUserNation(this))=="+countrySet.isCloudCountry(Method.getUserNation(this)));
		// Because && binds tighter than ||, this reads (nationCode == null && user nation is "")
		// || (nationCode != null && nationCode is ""). The locale path is therefore taken when the
		// extra is absent and Method.getUserNation gives "", or when the extra was sent as "", in
		// which case the user nation is never looked at. Examples: extra absent with user nation
		// "DE" makes both halves false and goes to the else branch; extra "" with user nation "DE"
		// still takes this branch.
		if(nationCode==null&&Method.getUserNation(this).equals("") || nationCode!=null&&nationCode.equals("")){
			// The device region alone decides in this branch. A country the set accepts leads to
			// one of the HTML texts, and any other country falls through to the plain resource
			// string.
			if (countrySet.isCloudCountry(country)) {
				// Exact match on the upper-case code. Every other accepted country, for example
				// "DE" if the set holds it, gets the English text.
				if (country.equals("FR")) {
					// Converts paragraph breaks into HTML line breaks before parsing and stores
					// the result back in the field. Running the replacement again would find no
					// "\n" left and change nothing.
					frenchTermsHtml = frenchTermsHtml.replace("\n", "<br />");
					// Html.fromHtml turns <b> into bold spans and <a href> into URL spans, and
					// returns a Spanned that the TextView displays with that styling.
					contentView.setText(Html.fromHtml(frenchTermsHtml));
					// Without a movement method the URL spans would be drawn as links but taps on
					// them would do nothing. LinkMovementMethod routes taps to the link targets
					// and, being a scrolling movement method, also lets the long text scroll
					// inside the view. No typeface is set on this path, so the French text keeps
					// the font the layout gives it.
					contentView.setMovementMethod(LinkMovementMethod.getInstance());		
				} else {
					// Same newline-to-<br /> conversion as for French, written back into the
					// English field.
					englishTermsHtml=englishTermsHtml.replace("\n", "<br />");
					// Parsed into bold and link spans in the same way as the French document.
					contentView.setText(Html.fromHtml(englishTermsHtml));
					// Reads the static MyApplication.regularTypeface at this moment and applies
					// whatever it holds. Since the French path sets no typeface, the two languages
					// can render in different fonts.
					contentView.setTypeface(MyApplication.regularTypeface);	
					// Makes the English links respond to taps and lets the text scroll, exactly as
					// on the French path.
					contentView.setMovementMethod(LinkMovementMethod.getInstance());
				}
			} else {
				// Fallback when the device country is not accepted. It uses a plain localized
				// resource string: no <br /> conversion, no HTML parsing and no movement method.
				// On this whole locale path the title keeps whatever text the layout defined.
				contentView.setText(getString(R.string.user_terms_of_use_txt));
				// Same typeface source as the English HTML path, so the fallback text and the
				// English document share a font.
				contentView.setTypeface(MyApplication.regularTypeface);
			}
		}else{
			// Nation-code path. The test passes when the set accepts the intent code (that half is
			// skipped when the code is null) or when it accepts the Method.getUserNation value,
			// which is checked whenever the first half is false. Example: an extra of "US" that
			// the set rejects, together with a user nation "FR" that it accepts, still lands here.
			// The inner test then shows French because of the user nation.
			if(nationCode!=null&&countrySet.isCloudCountry(nationCode)|| countrySet.isCloudCountry(Method.getUserNation(this))){
				// Only here and in the matching else below does the code change the title.
				// terms_conditions goes with the two HTML documents.
				titleView.setText(getString(R.string.terms_conditions));
				// Either source equal to "FR" selects French. So an intent code "DE" together with
				// a user nation "FR" shows French, even though "DE" alone is what passed the test
				// above. When the intent code matches, the || short-circuits and getUserNation is
				// not called again.
				if ((nationCode!=null&&nationCode.equals("FR")) ||Method.getUserNation(this).equals("FR")) {//优先判断用户下载app选择的国家
					// onCreate takes exactly one branch, so this conversion runs at most once per
					// instance. It writes the converted text back into the field, just as the
					// locale path does.
					frenchTermsHtml=frenchTermsHtml.replace("\n", "<br />");
					// Parses the converted French text into bold and link spans.
					contentView.setText(Html.fromHtml(frenchTermsHtml));
					// Makes the French links respond to taps. As on the locale path, no typeface
					// is applied to the French text.
					contentView.setMovementMethod(LinkMovementMethod.getInstance());		
				} else {
					// English conversion on the nation-code path. It is reached when a code was
					// accepted but neither the intent code nor the user nation is exactly "FR".
					englishTermsHtml=englishTermsHtml.replace("\n", "<br />");
					// Parses the converted English text into spans.
					contentView.setText(Html.fromHtml(englishTermsHtml));
					// Applies the shared regular typeface, matching the English display on the
					// locale path.
					contentView.setTypeface(MyApplication.regularTypeface);	
					// Makes the English links respond to taps and lets the text scroll.
					contentView.setMovementMethod(LinkMovementMethod.getInstance());	
				}
			}else{
				// Neither the intent code nor the user nation is accepted by the set, so the plain
				// terms title goes with the resource text instead of the terms_conditions title.
				titleView.setText(getString(R.string.terms));
				// Plain localized text again: no HTML parsing and no movement method, the same
				// content as the locale fallback.
				contentView.setText(getString(R.string.user_terms_of_use_txt));
				// Same typeface as the other plain-text and English paths.
				contentView.setTypeface(MyApplication.regularTypeface);
			}
		}
		// Compares only language codes, so any French locale matches regardless of region, for
		// example fr-CA or fr-FR. This runs after every branch, including the locale path where
		// the title kept its layout text.
		if(Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())){
			// setTextSize(float) takes the value in scaled pixels, so 16 still follows the user's
			// system font-size setting. Titles in other languages keep the size set by the layout.
			titleView.setTextSize(16);
		}
	}

	/**
	 * Finishes the activity as soon as the back key goes down. The event is still passed to the
	 * superclass afterwards, and whatever the superclass returns is what this method reports.
	 * Other keys go straight to the superclass with no extra handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key code triggers the early finish; all other key codes skip this block.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Closes the screen the same way BackClick does.
			finish();
		}
		// Reached for every key, including back after finish() has already been called, so the
		// superclass still sees the event and decides the return value.
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Delegation only, with no extra work. Activity requires each lifecycle override to call
	 * through to super, or the framework throws SuperNotCalledException.
	 */
	@Override
	protected void onResume() {
	    // Nothing is refreshed on resume; the content chosen in onCreate stays on screen
	    // unchanged.
	    super.onResume();
	}

	/**
	 * Delegation only. No state is saved here, because everything shown is rebuilt from the intent
	 * and locale in onCreate.
	 */
	@Override
	protected void onPause() {
	    // The superclass call is required by the Activity lifecycle contract.
	    super.onPause();
	}

	/**
	 * Delegation only, with no cleanup. The views and the country set are released together with
	 * the activity.
	 */
	@Override
	protected void onStop() {
	    // The superclass call is required; leaving it out would make the framework throw
	    // SuperNotCalledException.
	    super.onStop();
	}

}
