/*
 * Displays a health data notice screen. On creation it chooses one of three texts: an embedded
 * French HTML notice, an embedded English HTML notice, or a plain string resource. The choice uses
 * the nation code from the launching intent and the stored user nation from Method.getUserNation,
 * and falls back to the device locale's country when neither gives a usable code.
 * EuropeCloudCountrySet.isCloudCountry decides whether a code gets an embedded notice at all, and
 * the code FR selects French. The HTML strings have their newlines turned into line breaks before
 * parsing, and their links are made tappable. The back key or the BackClick handler finishes the
 * activity, and the remaining lifecycle methods only forward to the superclass.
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
 * Activity whose real work happens in onCreate. It writes nothing to the saved-state bundle, so
 * every creation, including one after a configuration change, recomputes the text from the intent
 * extra, the stored user nation and the current locale. State lives in the view and string fields
 * below, and each of them is set or rewritten during onCreate.
 */
public class HealthDataNoticeActivity extends BaseActivityCommon
{
	/**
	 * Body view, looked up under the show_txt id once the layout is set. It is null before
	 * onCreate has called setContentView and findViewById, so no code may use it earlier. It
	 * receives either a Spanned built by Html.fromHtml or a plain resource string. Only the
	 * Spanned paths attach LinkMovementMethod, so links are tappable only in the two embedded
	 * notices.
	 */
	private TextView                      contentView;
	/**
	 * Header view from the title_use_terms_of_use id. onCreate replaces any text the layout gave
	 * it with the health_data_notice string. It changes the view's size to 16 only when the device
	 * language is French, whichever notice language is shown.
	 */
	private TextView                      titleView;
	/**
	 * The empty initial value lasts only until onCreate, which overwrites it with the mNationCode
	 * intent extra. getStringExtra returns null when the extra is missing, so after that point
	 * this field can be null, empty or a real code. The branching in onCreate treats all three
	 * differently: null defers to the stored user nation, while empty defers straight to the
	 * locale.
	 */
	private String                        nationCode = "";
	/**
	 * Created anew in each onCreate and used only through isCloudCountry. That check gates every
	 * path: a code it rejects leads to the plain resource text instead of either embedded notice,
	 * whatever the language.
	 */
	private EuropeCloudCountrySet         mEuropeCloudCountrySet;
	private String                        htmlContetxFrench	=
		"<b>NOTICE SUR LES DONNEES DE SANTE</b>\n"+
		"\n"+
		"La présente notice sur les données de santé (ci-après la «\u00a0Notice\u00a0»), a pour vocation d’informer toute personne physique ou morale se connectant et faisant usage des applications iHealth (ci-après «\u00a0Utilisateur\u00a0», «\u00a0Utilisateurs\u00a0», «\u00a0Vos\u00a0» ou «\u00a0Vous\u00a0»), des modalités d’hébergement et de traitement de leurs données personnelles, notamment de santé à caractère personnel, par ces applications (ci-après «\u00a0Données Personnelles\u00a0»).\n"+
		"\n"+
		"<b>1. DISPOSITIONS GENERALES</b>\n"+
		"\n"+
		"<b>1.1 Présentation des applications iHealth</b>\n"+
		"\n"+
		"Les applications iHealth (ci-après « les Applications »), ont été développées pour les produits et services iHealth (ci-après «\u00a0les Produits\u00a0»), et sont exploitées par la société Acme Devices, société à responsabilité limitée unipersonnelle dont le siège social est 10 rue Exemple, 75000 Paris, France (ci-après « iHealth », «\u00a0Nos\u00a0» ou «Nous »), dans le respect de la règlementation en vigueur en France, relative à l'informatique, aux fichiers et aux libertés et en Europe sur la protection des Données Personnelles, notamment la loi n°dite «\u00a0Informatique et Liberté\u00a0», n°78-17 du 6 janvier 1978, mais aussi au Code français de la santé publique et les recommandations de la HAS (Haute Autorité de Santé), autorité publique indépendante française (ci-après «\u00a0la Règlementation\u00a0»).\n"+
		"\n"+
		"Le responsable de traitement est M. Jean EXEMPLE, en sa qualité de CEO de la société iHealth.\n"+
		"\n"+
		"La présente Notice régit exclusivement les Applications, et est partie intégrante de la documentation et des conditions juridiques d’utilisation des services iHealth, figurant dans les onglets juridiques. Ainsi, chaque Utilisateur concerné par cette Notice, est également soumis aux autres conditions notamment\u00a0:\n"+
		"En cas de simple navigation sur le site internet\u00a0<a href=\"https://www.vendor.example\">https://www.vendor.example/</a>   (ci-après le «\u00a0Site Internet\u00a0»), aux Conditions Générales d’Utilisation du Site Internet et à la Politique de Confidentialité.\n"+
		"En cas d’achat de Produits, aux Conditions Générales de Vente B to B ou B to C.\n"+
		"\n"+
		"iHealth édite et exploite différentes Applications.\n"+
		"\n"+
		"Les Produits fonctionnent avec les Applications intégrées qui permettent de collecter des Données Personnelles. \n"+
		"Pour les produits qui se connectent via le Bluetooth, les  données sont d’abord transmises à l’application et seront ensuite, lors de la synchronisation de l’application au réseau Wifi,  envoyées vers le Cloud iHealth.\n"+
		"Pour les produits qui se connectent via le Wifi, les données de santé personnelles seront directement envoyées au Cloud iHealth,  avant d’être redirigées et enregistrées sur l’application. \n"+
		"\n"+
		"Les Produits comprenant des Applications intégrées sont\u00a0:\n"+
		"Le bracelet connecté iHealth Wave,\n"+
		"L’oxymètre de pouls iHealth Air,\n"+
		"Les balances connectées iHealth Lite, Core et Lina,\n"+
		"Les tensiomètres iHealth Track, Feel, Sense, View et Clear,\n"+
		"Les glucomètres connectés iHealth Gluco et Align.\n"+
		"\n"+
		"- Les Applications mobiles\u00a0: désignent les Applications éditées par iHealth, dotées d’une interface graphique, téléchargeables et accessibles depuis le Smartphone ou l’iPad de l’Utilisateur.  Ces Applications permettent la sauvegarde, l’enregistrement et l’accès des Données Personnelles issues de l’utilisation des Produits.\n"+
		"Les Applications mobiles éditées par iHealth sont\u00a0:\n"+
		"iHealth MyVitals,\n"+
		"iHealth Gluco-Smart.\n"+
		"\n"+
		"- Le Cloud iHealth : désigne la plateforme d’hébergement mise en place par iHealth, accessible en ligne depuis Smartphones, tablettes graphiques et ordinateurs de l’Utilisateur, par le biais d’un navigateur internet. Cette plateforme permet une accessibilité par l’Utilisateur à toutes ses Données Personnelles.\n"+
		"\n"+
		"Pour plus d’informations concernant l’utilisation des Applications et des Produits, l’Utilisateur peut contacter le service client iHealth à l’adresse suivante\u00a0: support@vendor.example.\n"+
		"\n"+
		"<b>1.2 Opposabilité</b>\n"+
		"\n"+
		"La présente Notice est mise à la disposition des Utilisateurs sur le Site Internet où elle est directement consultable. Elle peut être téléchargée depuis le site. \n"+
		"\n"+
		"La collecte des Données Personnelles et leur traitement sont subordonnés au consentement préalable des Utilisateurs. Ce consentement est distinct de celui qui aurait déjà été donné par l’Utilisateur, sur les conditions d’utilisation du site ou la collecte d’éventuelles données personnelles, de nature informative sur ses qualités, qui aurait été déjà donné au titre de la simple utilisation du Site Internet. \n"+
		"\n"+
		"Les Utilisateurs sont informés que les Données Personnelles divulguées, directement ou indirectement, à iHealth feront l’objet d’un stockage, d’un hébergement et éventuellement d’un traitement automatisé, qui sont agréés par les organismes officiels comme étant conformes à la Règlementation.  \n"+
		"Pour plus de détails concernant l’hébergement des Données Personnelles, l’Utilisateur sont invités à se reporter à l’article 4 de la présente Notice.\n"+
		"\n"+
		"La présente Notice concerne, en premier lieu, les Utilisateurs\u00a0établis\u00a0en France ou dans un pays membre de l’Union européenne, qui reconnaissent, avant toute connexion et utilisation des Applications et des Produits, avoir eu connaissance de la présente Notice. C’est pourquoi il leur a été demandé de l’avoir acceptée expressément et sans réverse, avant toute étape ultérieure, en cochant la case prévue à cet effet. Les Utilisateurs ont également été avisés qu’il leur a été vivement recommandé de sauvegarder cette Notice sur un support durable, pour pouvoir conserver les informations afférentes au traitement de leurs données, aussi longtemps que cela leur est nécessaire pour protéger leurs intérêts. Ils admettent qu’ils ont été dûment informés des conditions de collecte, de stockage, d’hébergement et de traitement de leurs Données Personnelles, ainsi que du fait que ces opérations sont faites sous contrôle et après déclaration formelle auprès des organismes officiels. Ils connaissent aussi la possibilité qu’ils ont d’être informés du statut et du contenu de ces données, et leur faculté d’exercer leurs droits individuels, notamment d’opposition ou d’effacement d’informations les concernant et ce, pour un motif légitime. Enfin, les Utilisateurs reconnaissent être majeurs ou capables au sens de la loi applicable (pour les Utilisateurs de moins de dix-huit (18) ans, voir l’article 8 de la Notice).\n"+
		"\n"+
		"En cas de réserve et/ de contestation relatives à la Notice, celles-ci sont interprétées comme un refus de consentir expressément à la présente Notice. L’Utilisateur devra alors se déconnecter et cesser l’utilisation des Applications, et le cas échéant les désinstaller. \n"+
		"\n"+
		"<b>2. DONNEES PERSONNELLES SUSCEPTIBLES D’ETRE COLLECTEES</b> \n"+
		"\n"+
		"Comme il en a été avisé, iHealth est susceptible de traiter les Données Personnelles de\u00a0l’Utilisateur, sur la base de son consentement exprès, en particulier pour lui assurer les services qu’il a souscrits. \n"+
		"\n"+
		"Lors de la collecte de ces Données Personnelles, l’Utilisateur est avisé qu’il ne doit communiquer à iHealth que des informations complètes, exactes et actualisées, et ne portant pas préjudice, aux intérêts ou aux droits de tiers. \n"+
		"\n"+
		"<b>2.1 Données Personnelles collectées lors de la navigation sur notre Site Internet</b>\n"+
		"\n"+
		"iHealth est amenée à collecter certaines Données Personnelles de l’Utilisateur lors de sa navigation sur le Site Internet. Nous invitons l’Utilisateur à consulter la Politique de confidentialité et de Données Personnelles à son usage et à sa navigation sur le Site Internet, ainsi que la Politique relative à l’utilisation des Cookies. Ceci concerne essentiellement des informations d’identification et de reconnaissance de l’Utilisateur, hors toutes données afférentes à sa santé ou son bien-être.\n"+
		"\n"+
		"<b>2.2 Données Personnelles collectées lors de l’utilisation des Applications et des Produits d’iHealth</b>\n"+
		"\n"+
		"2.2.1. Lors de l’activation d’un Produit\n"+
		"\n"+
		"L’Utilisateur des Produits et des Applications iHealth, qui ne s’est donc pas limité à consulter le site, mais qui a souscrit à ces éléments, est avisé que peuvent être collectées au moment de l’activation d’un Produit, certaines données afférentes à son identité corporelle (poids, taille, sexe etc.) afin que le Produit puisse être adapté et configuré selon les besoins de l’Utilisateur.\n"+
		"\n"+
		"De plus, iHealth peut demander à l’Utilisateur de télécharger une Application mobile qui requiert notamment la création d’un compte iHealth.\n"+
		"\n"+
		"2.2.2 Lors de la création d’un compte iHealth\n"+
		"\n"+
		"La création d’un compte iHealth permet d’utiliser pleinement les Produits et les Applications. \n"+
		"\n"+
		"A cette fin, peuvent être collectées certaines données d’identité de l’Utilisateur (nom, prénom, adresse mail et éventuellement le numéro de téléphone), mais également des données afférentes à ses choix et options de bien-être, ainsi que d’identité corporelle (poids, taille, sexe etc.).\n"+
		"\n"+
		"2.2.3 Lors de l’utilisation des Produits\n"+
		"\n"+
		"Les Produits fonctionnent avec les Applications intégrées qui permettent de collecter des Données Personnelles. \n"+
		"Pour les produits qui se connectent via le Bluetooth, les  données sont d’abord transmises à l’application et seront ensuite, lors de la synchronisation de l’application au réseau Wifi,  envoyées vers le Cloud iHealth.\n"+
		"Pour les produits qui se connectent via le Wifi, les données de santé personnelles seront directement envoyées au Cloud iHealth,  avant d’être redirigées et enregistrées sur l’application. \n"+
		" \n"+
		"Les Données Personnelles susceptibles d’être collectées dépendent du Produit utilisé\u00a0: \n"+
		"\n"+
		"Bracelet connecté iHealth Wave\u00a0: Données du niveau d’activité : pas, distance, mouvements, calories, nage - Données de sommeil : durée et indications de qualité\u00a0- Données de temps : heure et date. \n"+
		"\n"+
		"Balances connectées iHealth Lite, Core et Lina : Données d’identité corporelle :poids, masse grasse, taille, etc - Données d’environnement : température, humidité. \n"+
		"Oxymètre de pouls iHealth Air (Dispositif médical)\u00a0: Données de santé : saturation pulsée en oxygène, pouls, indice de perfusion.\n"+
		"\n"+
		"Tensiomètres iHealth Track, Sense, View, Feel et Clear (Dispositifs Médicaux) : Données de santé : tension artérielle, pouls et arythmies.  \n"+
		"\n"+
		"Lecteurs de glycémie iHealth Gluco et Align (Dispositifs médicaux de diagnostic in Vitro)\u00a0: Données de santé\u00a0: taux de sucre dans le sang. \n"+
		"\n"+
		"2.2.4 Lors de la synchronisation et de l’utilisation des Applications mobiles \n"+
		"\n"+
		"Certaines fonctionnalités des Produits nécessitent une connexion avec des Applications mobiles. \n"+
		"Lors de la synchronisation du Produit à une Application mobile, les Données Personnelles sont enregistrées puis transmises au Cloud iHealth via connexion Wifi.\n"+
		"\n"+
		"Selon l’appareil utilisé par l’Utilisateur pour accéder à une Application mobile, certaines données d’identité peuvent être communiquées lors du téléchargement de l’Application.\n"+
		"\n"+
		"iHealth rappelle aux Utilisateurs que l’utilisation d’une Application mobile nécessite la création d’un compte iHealth (pour plus d’informations, voir précédemment l’article 2.2.2 de la présente Notice).\n"+
		"\n"+
		"Les Applications mobiles fonctionnent et transmettent les Données Personnelles au Cloud iHealth grâce à une connexion internet. Elles permettent de traiter les Données Personnelles brutes collectées par les Produits afin de les rendre lisibles pour l’Utilisateur, ainsi qu’aux personnes qu’il a spécialement habilitées à cet effet.\n"+
		"\n"+
		"Il est possible pour l’Utilisateur d’activer des options permises par son appareil comme la géolocalisation. De plus, si les Applications mobiles peuvent accéder aux contacts de l’Utilisateur, permettant ainsi un partage plus facile avec eux, iHealth ne les conserve pas. \n"+
		"\n"+
		"Les Données Personnelles susceptibles d’être traitées dépendent de l’Application mobile utilisée\u00a0: \n"+
		"iHealth MyVitals (Dispositif médical)\u00a0: Données d’identité – Données d’identité corporelle -Données du niveau d’activité - Données d’environnement. \n"+
		"En cas de synchronisation avec les dispositifs médicaux tels que le Tensiomètre iHealth ou l’Oxymètre iHealth alors des données de santé sont également utilisées.\n"+
		"iHealth Gluco-Smart (Dispositif médical)\u00a0: Données d’identité – Données d’identité corporelle -Données du niveau d’activité.\n"+
		"Cette Application permet une synchronisation spécifique avec les lecteurs de glycémie iHealth qui sont des dispositifs médicaux de diagnostic in vitro, qui utilisent donc aussi des données de santé.\n"+
		"\n"+
		"2.2.5 L’utilisation de Cookies\n"+
		"\n"+
		"iHealth peut utiliser des Cookies lors de l’installation et l’utilisation des Applications afin d’en faciliter le fonctionnement. Pour plus d’informations concernant ces Cookies, iHealth invite l’utilisateur à se reporter à l’article 7 de la présente Notice et à la rubrique du site Internet à cet effet.\n"+
		"\n"+
		"<b>2.3 Données Personnelles collectées lors de la connexion du compte iHealth à un partenaire iHealth</b>\n"+
		"\n"+
		"iHealth fournit des options de connectivité à des applications tierces, partenaires d’iHealth. Ces partenaires peuvent proposer de connecter les Données Personnelles de l’Utilisateur avec leurs applications. \n"+
		"\n"+
		"Grâce à l’utilisation de l’API d’iHealth , ces applications partenaires peuvent alors collecter des données d’identité individuelle, d’identité corporelle, d’environnement, sur le niveau d’activité et le cas échéant des données afférentes à leur santé.\n"+
		"\n"+
		"Dans ces cas-là, iHealth dispose d’accords spécifiques avec ces partenaires permettant à iHealth et auxdits partenaires d’accéder aux Données Personnelles collectées par leurs Applications respectives. Pour plus d’informations concernant les modalités de ce partage, iHealth invite l’Utilisateur à se reporter à l’article 3.2.1 de la présente Notice.\n"+
		"\n"+
		"Ces accès se font avec l’accord préalable de l’Utilisateur, cet accord étant un consentement spécifique, donné indépendamment de tout autre consentement que l’Utilisateur a pu donner auparavant.\n"+
		"\n"+
		"<b>2.4 Données Personnelles collectées lors d’un contact auprès du service client iHealth</b>\n"+
		"\n"+
		"En cas de demande concernant un Produit ou une Application, l’Utilisateur peut contacter le service client iHealth. L’Utilisateur fournit alors certaines Données Personnelles permettant temporairement de l’identifier et à ses équipes de répondre aux demandes et aux éventuelles questions de l’Utilisateur.  \n"+
		"iHealth veille à ce que ses équipes se conforment strictement à la présente Notice.\n"+
		"\n"+
		"Ainsi, peuvent être utilisées des données d’identité, individuelle et corporelle, sur le niveau d’activité, des données d’environnement, des Cookies et le cas échéant des données de santé.\n"+
		"\n"+
		"<b>3. UTILISATION ET PARTAGE DES DONNEES PERSONNELLES</b> \n"+
		"\n"+
		"<b>3.1 Utilisation des Données Personnelles</b>\n"+
		"\n"+
		"Les Produits collectent des Données Personnelles brutes qui sont traitées par les Applications mobiles afin de proposer à l’Utilisateur des services lui permettant d’optimiser son utilisation des Produits.\n"+
		"\n"+
		"iHealth utilise certaines Données Personnelles collectées afin d’améliorer les services iHealth, de les développer en fonction des habitudes d’utilisation de l’Utilisateur. \n"+
		"\n"+
		"iHealth s’interdit l’utilisation des Données Personnelles lorsqu’elles sont identifiantes, sauf avec le consentement exprès de l’Utilisateur.\n"+
		" \n"+
		"iHealth s’interdit tout acte de cession à titre onéreux des Données Personnelles identifiantes, directement ou indirectement.\n"+
		"\n"+
		"Certaines Données Personnelles collectées sont utilisées afin de cibler les demandes de l’Utilisateur et lui proposer des offres, de lui faire des suggestions, ou lui annoncer le lancement de nouveaux Produits. \n"+
		"Si l’Utilisateur ne souhaite plus recevoir ces informations, il lui suffit de désactiver les notifications qu’il ne souhaite plus recevoir à partir du site internet. \n"+
		"\n"+
		"iHealth peut en outre utiliser des Données Personnelles, préalablement anonymisées protégeant ainsi la vie privée de l’Utilisateur, afin de réaliser des statistiques ou des analyses. \n"+
		"\n"+
		"L’utilisation des Données Personnelles par iHealth permet également de contribuer à la connaissance des usages, à l’évolution et à l’amélioration des objets connectés qu’elle propose, ainsi qu’à l’enrichissement du blog iHealth, à l’émission de communiqués de presse et à la participation à des études scientifiques.\n"+
		"\n"+
		"<b>3.2 Partage des Données Personnelles</b> \n"+
		"\n"+
		"3.2.1 Partage à l’initiative de l’Utilisateur\n"+
		"\n"+
		"Les éléments d’authentification (carte CPS, code PIN, certificats, mots de passe, etc.) ainsi que les Données Personnelles des Utilisateurs (ci-après «\u00a0Données Confidentielles\u00a0») sont privés et confidentiels. La décision de les partager ou de les transférer en toute sécurité à des tiers, que ce soit notamment avec des professionnels de santé, des établissements ou services de santé, des proches etc appartient aux seuls Utilisateurs.\n"+
		"\n"+
		"Le partage ou le transfert de Données Confidentielles à des tiers s’effectue aux risques et périls de l’Utilisateur et ce dernier convient qu’iHealth ne pourra être tenu responsable de pertes de confidentialité, d’auditabilité ou d’intégrité dues à la divulgation de ces éléments. \n"+
		"\n"+
		"L’Utilisateur reconnaît explicitement qu’iHealth ne pourra être tenue pour responsable du traitement des Données Confidentielles par lesdits tiers et de tout préjudice qui pourrait être occasionné, notamment à l'occasion d’activités de prévention, de diagnostic, de soins ou de suivi social et médico-social. \n"+
		"\n"+
		"Il est également précisé qu’iHealth n’a pas la responsabilité de protéger les Données Confidentielles que l’Utilisateur choisit de partager ou de transférer à des tiers, ni de prévenir ou contrôler les actions ou utilisations faites de celles-ci par lesdits tiers à la suite de cette communication.\n"+
		" \n"+
		"De plus, il est conseillé à l’Utilisateur de faire preuve de prudence lorsqu’il décide de partager ou de transférer ses Données Confidentielles à des tiers, notamment sur Internet, hors des modes de communication proposés par iHealth où leur transmission est susceptible d’être interceptée.\n"+
		"\n"+
		"Avec les professionnels de santé et des tiers\n"+
		"\n"+
		"Dans le cas où l’Utilisateur choisit de partager ou de transférer ses Données Confidentielles avec un professionnel de santé ou une autre personne physique ou morale, iHealth invite celui-ci à s’assurer que celles-ci ne sont communiquées qu’aux seules personnes auxquelles elles sont destinées. \n"+
		"\n"+
		"Il appartient à l’Utilisateur de veiller, auprès de ces professionnels à ce qu’ils ne permettent pas la divulgation de ses Données Confidentielles, par aucun moyen, que ce soit via l’autorisation de visionner l’écran de son terminal, par des impressions ou des captures d’écran, des logiciels espions, ou toute autre méthode de consultation. L’Utilisateur est également tenu de fermer sa session avant de quitter son poste de travail.\n"+
		"\n"+
		"Avec un partenaire iHealth \n"+
		"\n"+
		"Comme il a été indiqué, iHealth fournit des options de connectivité à des applications tierces, partenaires d’iHealth. Ces partenaires peuvent ainsi proposer de connecter les Données Personnelles de l’Utilisateur avec les leurs. Ce partage est permis par l’utilisation de l’API iHealth.\n"+
		"\n"+
		"De tels partages ou transferts des Données Confidentielles ne seront possibles que si l’Utilisateur le choisit expressément et préalablement, son consentement pouvant être modifié ou retiré à tout moment. Ce consentement est indépendant de tout autre consentement que l’Utilisateur a pu donner auparavant.\n"+
		"\n"+
		"Bien que proposant l’option permettant la connexion à une application tierce, iHealth ne pourra être tenue pour responsable de la sauvegarde, de la sécurité et du traitement approprié des Données Confidentielles de l’Utilisateur par son utilisation de telles applications tierces. \n"+
		"\n"+
		"Par conséquent, en optant pour le partage avec une application tierce, ou le transfert des Données Confidentielles à de tels tiers, l’Utilisateur reconnaît explicitement qu’iHealth ne pourra être tenu pour responsable du traitement des Données Confidentielles par lesdits tiers, et l’Utilisateur convient qu’iHealth décline toute responsabilité relative à tout préjudice qui serait occasionné par le traitement des Données Confidentielles par ces applications tierces.\n"+
		"\n"+
		"iHealth invite donc ses Utilisateurs à vérifier les dispositions de protection des Données Personnelles mises en place par lesdits partenaires avant d’accepter le partage de leurs Données Confidentielles.\n"+
		"\n"+
		"Sur les réseaux sociaux\u00a0\n"+
		"\n"+
		"Dans le cas où l’Utilisateur choisit de partager ses Données Personnelles sur les réseaux sociaux, ce partage se fait conformément aux conditions d’utilisation du réseau social utilisé et à la politique de confidentialité propre à ce réseau social.\n"+
		"\n"+
		"3.2.2 Partage nécessaire à l’utilisation de certains services\n"+
		"\n"+
		"Afin qu’iHealth puisse proposer des services particuliers aux Utilisateurs, il peut être nécessaire pour iHealth de partager des Données Personnelles avec d’autres sociétés. Cela concerne notamment le partage des Données Personnelles permettant les services de paiement en ligne sur le Site Internet.\n"+
		"\n"+
		"3.2.3 Obligation légales de partager des Données Personnelles \n"+
		"\n"+
		"iHealth peut être obligée de communiquer des Données Personnelles par réquisition d’une autorité judiciaire ou administrative, habilitée par la loi, conformément aux dispositions légales et réglementaires en vigueur.\n"+
		"\n"+
		"Sauf en cas d’interdiction, iHealth informe dans les meilleurs délais l’Utilisateur concerné des cas de transmission de ses Données Personnes.\n"+
		"\n"+
		"<b>4. MODALITES D’HEBERGEMENT ET DE STOCKAGE DES DONNEES PERSONNELLES </b>\n"+
		"\n"+
		"iHealth a choisi d’héberger les Données Personnelles de ses Utilisateurs dans le Cloud iHealth sécurisé et spécialement habilité, dont les serveurs sont situés en France, l’un des pays les plus attentifs à la protection des données personnelles, notamment de santé. \n"+
		"\n"+
		"Lorsque l’Utilisateur synchronise ses Produits avec les Applications mobiles, ses mesures sont envoyées dans le Cloud iHealth sécurisé. Le Cloud est un espace de stockage de données en ligne. Grâce à ce dernier, il est possible pour l’Utilisateur d’accéder à ses Données Personnelles gratuitement depuis tous ses appareils et à tout moment.\n"+
		"\n"+
		"De par leur conception, les Applications n’utilisent pas un stockage local. Cela signifie que l’intégralité des Données Personnelles collectées et traitées par les Applications, sera exclusivement hébergée sur le Cloud iHealth sécurisé et non sur le terminal de l’Utilisateur.\n"+
		"\n"+
		"Conformément aux dispositions en vigueur en France sur la protection des données personnelles, iHealth recourt pour la mise en œuvre de la traçabilité, du stockage et du traitement des Données Personnelles, à un hébergement agréé de données de santé à caractère personnel.\n"+
		"\n"+
		"iHealth a choisi de confier la gestion des Données Personnelles à la société Informatique de Sécurité, dont le siège social est au 2 avenue des Puits à Montceau Les Mines, inscrite au RCS de Châlon sur Saône sous le numéro 339 178 949 (ci-après « IDS »). IDS est un hébergeur certifié ISO 27001:2013 et agréé en France pour l’hébergement de données de santé à caractère personnel. La liste des hébergeurs agréés est accessible sur le site internet de l’agence gouvernementale ASIP Santé (l’agence française de la santé numérique) à l’adresse suivante\u00a0: \n"+
		"<a href=\"http://esante.gouv.fr/services/referentiels/securite/hebergeurs-agrees\">http://esante.gouv.fr/services/referentiels/securite/hebergeurs-agrees.</a> \n"+
		"\n"+
		"IDS assure pour le compte d’iHealth un service d’hébergement, de stockage et de connectivité hautement sécurisé et réalise ses prestations au moyen de plusieurs centres de communication, de traitement et de stockage de données. Ceux-ci sont équipés de dispositifs et de procédures de sécurité avancés et leur accès est strictement restreint et contrôlé par plusieurs mesures de sécurité (personnel et sas de sécurité, lecteurs spécifiques de contrôle d'accès etc.). Certains de ces centres peuvent être hébergés dans les locaux de prestataires externes, mais ils sont opérés exclusivement par des personnels d’IDS. \n"+
		"\n"+
		"Le chiffrement des communications entre les terminaux des Utilisateurs et le Cloud iHealth sécurisé, l’authentification des Utilisateurs et la sauvegarde quotidienne des Données Personnelles déposées sont assurés par la capsule de sécurité définie et opérée par IDS, qui apporte toutes les évolutions techniques nécessaires pour protéger la disponibilité, la confidentialité, l’intégrité et l’auditabilité de leurs Données Personnelles traitées par les Applications. IDS et iHealth prennent toutes les mesures raisonnablement nécessaires pour assurer que les Données Personnelles des Utilisateurs soient traitées en toute sécurité et en conformité avec la présente Notice. \n"+
		"\n"+
		"<b>5. DUREE DE CONSERVATION DES DONNEES PERSONNELLES</b> \n"+
		"\n"+
		"Les Données Personnelles des Utilisateurs sont conservées pendant une durée qui n’excède pas la durée pertinente et nécessaire à l’accomplissement des finalités pour lesquelles elles sont collectées et traitées, sauf durée légale ou recommandation spécifique de la CNIL (Commission Nationale de l’Informatique et des Libertés). \n"+
		"\n"+
		"Les Données Personnelles de l’Utilisateur sont ainsi conservées tant que le compte de celui-ci n’a pas été supprimé (sur cette question, l’Utilisateur peut se reporter à l’article 6.5 de la présente Notice).\n"+
		"\n"+
		"<b>6. DROITS DES UTILISATEURS</b> \n"+
		"\n"+
		"Conformément à la Règlementation, l’Utilisateur dispose d’un droit d’accès, d’opposition, de rectification et, sous réserves des dispositions légales applicables à la matière, de suppression des Données Personnelles le concernant, en prenant contact avec iHealth\u00a0:\n"+
		"\n"+
		"Par courriel à l’adresse suivante\u00a0: support@vendor.example\n"+
		"\n"+
		"Par courrier à l’adresse suivante\u00a0: 10 rue Exemple, 75000 Paris, France.\n"+
		"\n"+
		"<b>6.1  Droits d’accès et de récupération des Données Personnelles</b> \n"+
		"\n"+
		"Tout Utilisateur a droit au respect de sa vie privée, au secret et au libre accès à l’ensemble des informations concernant sa santé. À tout moment et sur simple demande, l’Utilisateur a la possibilité, par une procédure sécurisée, d’avoir facilement accès à l’intégralité des informations concernant sa santé en relation avec les Applications, sous une forme facilement accessible et exportable.\n"+
		"\n"+
		"Ainsi, iHealth met à disposition dans un format ouvert et structuré, couramment utilisé et lisible par machine, permettant leur conservation, les Données Personnelles des Utilisateurs, les droits d’accès accordés et l’historique des accès sur ces Données Personnelles. Il est ici précisé qu’iHealth pourra s’opposer aux demandes manifestement abusives, notamment par leur nombre, leur caractère répétitif ou systématique.\n"+
		"\n"+
		"Les Utilisateurs peuvent accéder aux informations concernant leur santé en relation avec les Applications et Produits, de différentes manières.\n"+
		"\n"+
		"   - Les Utilisateurs peuvent y accéder en contactant iHealth (récupération par le biais du cloud) ou, \n"+
		"   - Les Utilisateurs peuvent également y accéder indirectement par l’intermédiaire d’une personne tiers comme un membre de leu famille ou encore  un professionnel de santé qu’ils désignent afin d’en obtenir communication. Ces derniers sont des professionnels de santé et établissements ou services de santé qui prennent en charge les Utilisateurs, qui sont à l’origine de la production ou du recueil des Données Personnelles de santé hébergées.\n"+
		"\n"+
		"Afin de déposer une demande, veuillez nous contacter\u00a0:\n"+
		"Par courriel\u00a0à l’adresse suivante : support@vendor.example\n"+
		"Par courrier à l’adresse suivante : Acme Devices, 10 rue Exemple, 75000 Paris, France.  \n"+
		"\n"+
		"Dans l’éventualité où l’Utilisateur aurait des questions, remarques et commentaires, notamment concernant ses Données Personnelles, y compris quant à leur origine, les finalités du traitement, les catégories de Données Personnelles traitées et les destinataires ou les catégories de destinataires auxquels les Données Personnelles sont communiquées, nous l’invitons à nous contacter.\n"+
		"\n"+
		"<b>6.2 Droit d’opposition à un traitement des Données Personnelles</b> \n"+
		"\n"+
		"Tout Utilisateur a le droit de s’opposer, pour des motifs légitimes, à ce que des Données Personnelles le concernant fassent l’objet d’un traitement, en prenant contact avec iHealth. \n"+
		"\n"+
		"Néanmoins, un défaut de communication de certaines Données Personnelles peut avoir d’éventuelles conséquences sur l’utilisation des Produits et Applications, dont une impossibilité de connexion et d’utilisation.\n"+
		"\n"+
		"<b>6.3 Droit de rectification des Données Personnelles</b>  \n"+
		"\n"+
		"Tout Utilisateur justifiant de son identité peut demander à tout moment que soient rectifiées, complétées et mises à jour les Données Personnelles le concernant. Pour cela, l’Utilisateur peut prendre contact avec iHealth.\n"+
		"\n"+
		"<b>6.4 Droit de suppression des Données Personnelles</b> \n"+
		"\n"+
		"Sous réserves des dispositions légales applicables à la matière, les Données Personnelles de l’Utilisateur qui sont inexactes, incomplètes, équivoques, périmées ou qui ont été collectées alors qu’il était mineur au moment de la collecte peuvent être effacées sur demande en prenant contact avec iHealth.\n"+
		"\n"+
		"<b>6.5 Suppression du compte iHealth</b>\n"+
		"\n"+
		"Si l’Utilisateur souhaite supprimer son compte iHealth, celui-ci doit contacter iHealth à l’adresse mail suivante\u00a0: support@vendor.example. La suppression du compte ne peut pas se faire à partir des Applications mobiles ou du site internet. \n"+
		"\n"+
		"Les Données Personnelles de l’Utilisateur sont alors supprimées du Cloud iHealth sécurisé. \n"+
		"\n"+
		"Cependant, iHealth maintient et réalise régulièrement une garantie de sécurité des Données Personnelles par une procédure de sauvegarde, conformément aux dispositions légales et règlementaires. \n"+
		"\n"+
		"Les Données Personnelles des Utilisateurs pourront ainsi être archivées sur le Cloud iHealth sécurisé si elles permettent d’établir la preuve d’un droit ou d’un contrat, ou archivées au titre du respect d’une obligation légale conformément aux dispositions en vigueur. Les durées d’archivage correspondent dès lors aux durées de prescriptions. Les Données Personnelles archivées ne peuvent être consultées que de manière ponctuelle et motivée par les Utilisateurs ou par l’intermédiaire d’un professionnel de santé qu’ils désignent afin d’en obtenir communication.\n"+
		"\n"+
		"Si des sauvegardes archivées par iHealth arrivent en fin de leur délai légal de conservation, elles seront, soit définitivement supprimées, soit anonymisées de manière irréversible à des fins statistiques et scientifiques. Ainsi, iHealth ne peut garantir que les Données Personnelles des Utilisateurs seront accessibles pour toujours.\n"+
		"\n"+
		"C’est pourquoi avant la suppression de son compte, l’Utilisateur a la possibilité par une procédure sécurisée, à tout moment et sur simple demande, d’avoir facilement accès à l’intégralité des informations le concernant, sous une forme facilement accessible et exportable (pour les modalités d’accès et de récupération des Données Personnelles voir précédemment l’article 6.1 de la Notice).\n"+
		"\n"+
		"<b>7. UTILISATION DES COOKIES</b> \n"+
		"\n"+
		"Comme il a déjà été indiqué dans la rubrique et l’onglet à cet effet,  les Cookies peuvent être placés dans le terminal de l’Utilisateur afin d’identifier son navigateur ou son appareil. iHealth utilise des Cookies et autres technologies similaires, pour collecter des informations techniques sur la façon dont les Utilisateurs utilisent les Applications et pour adapter ses Produits aux besoins des Utilisateurs, notamment en lui proposant de nouvelles fonctions. \n"+
		"\n"+
		"Les Cookies et autres technologies similaires permettent également d’optimiser et de simplifier l’utilisation des Applications afin d’assurer leur bon fonctionnement.\n"+
		"\n"+
		"Les Cookies collectent des informations techniques à partir du terminal de l’Utilisateur pour suivre des données, comme par exemple la façon dont l’Utilisateur utilise les Applications et les erreurs éventuelles qui pourraient survenir. Ces données d’analyse peuvent être transmises dans le Cloud iHealth sécurisé.\n"+
		"\n"+
		"Lors de l’installation de l’Application, l’Utilisateur a le choix d’accepter ou de refuser les Cookies. \n"+
		"En outre, celui-ci peut ultérieurement bloquer les Cookies en activant un paramètre de son terminal qui lui permet de refuser le placement des Cookies. Toutefois, si l’Utilisateur règle son terminal pour qu’il bloque tous les Cookies (y compris les Cookies essentiels), il se peut que celui-ci n’ait pas la possibilité d’utiliser les Applications, ou seulement certaines fonctions des Applications. \n"+
		"\n"+
		"<b>8. UTILISATEURS MINEURS</b>\n"+
		"\n"+
		"iHealth ne collecte ou ne traite aucune Donnée Personnelle associé à une personne dont nous avons la confirmation qu’elle est âgée de moins de dix-huit (18) ans, à moins d’avoir le consentement préalable et vérifiable de ses parents ou tuteurs légaux (ci-après «\u00a0Parents ou Tuteurs\u00a0»). Si l’Utilisateur est âgé de moins de dix-huit (18) ans, ses Parents ou Tuteurs doivent donner leur accord à iHealth en prenant contact avec nous\u00a0:\n"+
		"Par courriel\u00a0à l’adresse suivante\u00a0: support@vendor.example\n"+
		"Par courrier\u00a0à l’adresse suivante : Acme Devices, 10 rue Exemple, 75000 Paris, France.\n"+
		"\n"+
		"Si vous êtes des Parents ou Tuteurs avec des questions, remarques et commentaires concernant les Données Personnelles de votre enfant, nous vous invitons à nous contacter.\n"+
		"\n"+
		"Si nous collectons ou traitons des Données Personnelles d’une personne de moins de dix-huit (18) ans, ou d’un mineur qui utiliserait nos Applications et Produits sans l’accord de ses Parents ou Tuteurs, nous serions dans l’obligation de supprimer définitivement ses Données Personnelles de notre Cloud iHealth sécurisé dès que nous en aurions connaissance et confirmation.\n"+
		"\n"+
		"<b>9. MODIFICATION DE LA PRESENTE POLITIQUE DE CONFIDENTIALITE</b>\n"+
		"\n"+
		"iHealth se réserve le droit de modifier la présente Notice à tout moment et ce, notamment pour l’adapter aux besoins des Utilisateurs. \n"+
		"\n"+
		"Toute nouvelle version de celle-ci sera diffusée sur le Site Internet et iHealth informera les Utilisateurs des modifications de la présente Notice, par courriel ou par une notification push des Applications afin que les Utilisateurs puissent en prendre connaissance. Un consentement à cette nouvelle Notice sera également demandé à l’Utilisateur.\n"+
		"\n"+
		"La version en ligne sur le Site Internet prévaudra sur toute autre version de la présente Notice, à l’exception des modifications qui seraient intervenues postérieurement à une commande conformément au droit commun. \n"+
		"\n"+
		"La nullité d’une clause n’entraîne pas la nullité de la Notice, qui continue à produire ses effets.\n"+
		"\n"+
		"<b>10. CONTACT</b>\n"+
		"\n"+
		"Dans l’éventualité où vous auriez des questions, remarques et commentaires concernant la présente Notice, nous vous invitons à nous contacter\u00a0:\n"+
		"Par courriel à l’adresse suivante\u00a0: support@vendor.example\n"+
		"Par courrier à l'adresse suivante\u00a0: Acme Devices, 10 rue Exemple, 75000 Paris, France.";
	/**
	 * English counterpart, shown for any code the set accepts other than FR. It follows the same
	 * markup conventions and goes through the same newline-to-<br /> rewrite. Html.fromHtml
	 * collapses the tab and runs of spaces to single spaces, while the escaped double quotes and
	 * the full-width comma pass through as literal characters. Only this text gets the
	 * application's regular typeface in onCreate; the French text keeps the view's typeface from
	 * the layout.
	 */
	private String	htmlContetxEnglish	=
		"<b>PERSONAL HEALTH DATA GUIDE</b>\n"+
			"\n"+
			"This notice on health data (hereafter called the “Notice”) is to inform any natural person or legal entity connecting and using iHealth applications (hereafter “User”, “Users”, “Your” or “You”) of the terms for hosting and processing of their personal data, in particular for personal health, by such applications (hereafter “Personal Data”).\n"+
			"\n"+
			"<b>1. GENERAL PROVISIONS</b> \n"+
			"\n"+
			"<b>1.1 Presentation of iHealth applications</b>\n"+
			"\n"+
			"The iHealth applications (hereafter the “Applications”) have been developed for iHealth products and services (hereafter the “Products”) and are operated by the Acme Devices company, a single person limited liability company with head office at 10 rue Exemple, 75000 Paris, France， (hereafter “iHealth”, “We” or “Our”) under the regulations in force in France, relating to computing, files and freedoms and in Europe on the protection of Personal Data, including the “Computing and Liberty” Law N° 78-17 of January 6, 1978, and also the French Public Health Code and the recommendations of the HAS (High Health Authority), the independent health authority (hereafter the “Regulation”).\n"+
			"\n"+
			"The processing manager is Mr. Jean EXEMPLE, in his capacity as CEO of the iHealth company.\n"+
			"\n"+
			"This Notice exclusively covers the Applications, and is an integral part of the documentation and legal conditions for use of iHealth services, shown in the legal tabs. Thus, each User affected by this Notice is also subject to other conditions, in particular:\n"+
			"In the case of simple navigation on the <a href=\"https://www.vendor.example\">https://www.vendor.example</a> website (hereafter the “Website”), to the General Conditions for Use of the Website and the Confidentiality Policy.\n"+
			"In the case of purchasing Products. the General B to B Conditions of Sale or B to C.\n"+
			"\n"+
			"iHealth publishes and operates various Applications.\n"+
			"\n"+
			"The Products function with integrated Applications which allow collection of Personal Data.\n"+
			"For products that connect via Bluetooth, the data are first transmitted to the application and will then, when the application is synchronised with the WiFi network, be sent to the iHealth Cloud.\n"+
			"For WiFi connected products, personal health data are sent directly to the iHealth Cloud, before being redirected and saved on the application. \n"+
			"\n"+
			"Products that include built-in Applications are:\n"+
			"The iHealth Wave connected bracelet,\n"+
			"The iHealth Air pulse oximeter,\n"+
			"The iHealth Lite, Core and Lina connected scales,\n"+
			"The iHealth Track, Feel, Sense and Clear blood pressure monitors,\n"+
			"The iHealth Gluco and Align connected glucometers.\n"+
			"\n"+
			"- Mobile Applications: refer to Applications published by iHealth, provided with a graphical interface, downloadable and accessible from the User’s Smartphone or iPad.  These Applications permit saving, recording and accessing Personal Data resulting from the use of the Products.\n"+
			"The mobile Applications published by iHealth are:\n"+
			"iHealth MyVitals,\n"+
			"iHealth Gluco-Smart.\n"+
			"\n"+
			"- The iHealth Cloud: refers to the hosting platform set up by iHealth, accessible online from the User’s Smartphones, graphic tablets and computers, through a browser. This platform allows access by the User to all his Personal Data.\n"+
			"\n"+
			"For more information about the use of Applications and Products, the User can contact iHealth customer service at the following address: support@vendor.example.\n"+
			"\n"+
			"<b>1.2 Enforceability</b>\n"+
			"\n"+
			"This Notice is made available to Users on the Website where it can be consulted directly. It may be downloaded from the site. \n"+
			"\n"+
			"Collection of Personal Data and their processing are subject to the prior consent of Users. This consent is distinct from that already given by the User, on the conditions for use of the site or any collection of personal data, of informative nature on its qualities, which has already been given for simple use of the Website. \n"+
			"\n"+
			"Users are advised that Personal Data disclosed, directly or indirectly, to iHealth will be subject to storage, hosting and possibly automated processing, certified by official bodies as being in compliance with the Regulation.  \n"+
			"For more details about hosting of Personal Data, the User is invited to refer to Article 4 of this Notice.\n"+
			"\n"+
			"This Notice relates, firstly, to Users in France or in a member country of the European Union, who acknowledge, before any connection or use of the Applications or Products, having read this Notice. For this reason they are asked to first have expressly and irreversibly accepted it, prior to any subsequent step, by checking the box provided for this purpose. Users are also advised that it is highly recommended that they save this Notice on a durable medium, in order to keep the information relating to processing their data as long as necessary to protect their interests. They acknowledge having been duly informed of the conditions of collection, storage, hosting and processing of their Personal Data as well as the fact that these operations are done under control and after formal declaration with official bodies. They also are aware of the possibility that they have to be informed of the status and content of such data and their ability to exercise their individual rights, including opposition or deletion of information about them, for a valid reason. Finally, Users acknowledge that they are of full age or capable within the meaning of applicable law (for Users less than eighteen (18) years of age, see Article 8 of the Notice).\n"+
			"\n"+
			"In the event of reservation and/or dispute relating to the Notice, they are interpreted as a refusal to expressly consent to this Notice. The User shall then disconnect and cease the use of the Applications and if necessary uninstall them. \n"+
			"\n"+
			"<b>2. PERSONAL DATA WHICH MAY BE COLLECTED</b> \n"+
			"\n"+
			"As has been advised, iHealth may process the User’s Personal Data on the basis of his express consent, in particular to provide him with the services he has subscribed to. \n"+
			"\n"+
			"When collecting such Personal Data, the User is advised that it must only communicate to iHealth complete, accurate and current information, that does not prejudice the interest of third parties. \n"+
			"\n"+
			"<b>2.1 Personal Data collected while browsing our Website</b>\n"+
			"\n"+
			"iHealth is responsible for collection of certain of the User’s Personal Data while browsing the Website. We invite the User to consult the Confidentiality and Personal Data Policy relating to its use and to browsing on the Website, as well as the Policy relating to the use of. This essentially relates to information for identification and recognition of the user, apart from any data relating to his health or well-being.\n"+
			"\n"+
			"<b>2.2 Personal Data collected during use of iHealth Applications and Products</b>\n"+
			"\n"+
			"2.2.1. When activating a Product\n"+
			"\n"+
			"A User of iHealth Products and Applications, who is not however limited to consult the site but who has subscribed to some of these elements, is advised that at the time of activation of a Product certain data may be collected about his physical identity (weight, height, sex, etc.) so the Product may be adapted and configured according to his needs as a User.\n"+
			"\n"+
			"In addition, iHealth may ask the User to download a mobile Application which requires an iHealth account to be created.\n"+
			"\n"+
			"2.2.2 When creating an iHealth account\n"+
			"\n"+
			"Creating an iHealth account lets the user make full use of the Products and Applications. \n"+
			"\n"+
			"To this end, certain data on the User’s identity may be collected (surname, first name, mailing address and possibly telephone number), and also data relating to his choices and options of well-being, as well as body identity (weight, size, sex, etc.).\n"+
			"\n"+
			"2.2.3 When using Products\n"+
			"\n"+
			"The Products function with integrated Applications which allow collection of Personal Data.\n"+
			"For products that connect via Bluetooth, the data are first transmitted to the application and will then, when the application is synchronised with the WiFi network, be sent to the iHealth Cloud.\n"+
			"For WiFi connected products, personal health data are sent directly to the iHealth Cloud, before being redirected and saved on the application. \n"+
			"\n"+
			"Personal Data likely to be collected, depending on the Product used:\n"+
			"\n"+
			"- iHealth Wave connected bracelet : Data on the level of activity: weight, distance, movements, calories, swimming -  Sleep data: duration and indications of quality - Time data: time and date \n"+
			"\n"+
			"-  iHealth Lite , Core and Lina connected scales: Body identity data: weight, body fat, size, etc. - Environmental data: temperature, humidity\n"+
			"\n"+
			"- iHealth Air pulse oximeter (Medical device) : Health data: pulsed oxygen saturation, pulse, perfusion index.\n"+
			"\n"+
			"- iHealth Track, Sense, View, Feel and Clear Blood pressure monitors (Medical devices) : Health data: blood pressure, pulse and arrhythmias. \n"+
			"- iHealth Gluco and Align blood glucose meters (In Vitro Diagnostic Medical Devices): Health data: Blood sugar level.\n"+
			"\n"+
			"2.2.4 When synchronising and using mobile Applications \n"+
			"\n"+
			"Certain functionalities of the Products require a connection with mobile Applications. \n"+
			"When synchronising the Product to a mobile Application, the Personal Data are recorded then transmitted to the iHealth Cloud via WiFi connection.\n"+
			"\n"+
			"Depending on the device used by the User to access a mobile Application, some identity data may be communicated while downloading the Application.\n"+
			"\n"+
			"iHealth reminds users that the use of a mobile Application requires creation of an iHealth account (for more information, see the preceding Article 2.2.2 of this Notice).\n"+
			"\n"+
			"Mobile Applications operate and transmit Personal Data to the iHealth Cloud through an internet connection. They make it possible to process the raw Personal Data collected by the Products in order to make them readable by the User, as well as by the persons he has specially authorised for this purpose.\n"+
			"\n"+
			"The User can activate options enabled on his device such as geolocation. In addition, if the mobile applications can access the User’s contacts, thereby allowing easier sharing, iHealth does not retain them. \n"+
			"\n"+
			"Personal Data likely to be processed, depending on the mobile Application used:\n"+
			"\n"+
			"iHealth MyVitals (Medical device) : Identity data - Body identity data - Data on the level of activity - Environmental data.\n"+
			"\n"+
			"In the event of synchronisation with medical devices such as the iHealth Blood Pressure Monitor or the iHealth Oximeter then health data are also used.\n"+
			"\n"+
			"iHealth Gluco-Smart (Medical device) : Identity data - Body identity data - Data on the level of activity.\n"+
			"\n"+
			"This Application permits specific synchronisation with iHealth glucose readers which are medical devices for in vitro diagnosis, which therefore also use health data.\n"+
			"\n"+
			"2.2.5 The use of Cookies\n"+
			"\n"+
			"iHealth may use Cookies when installing and using Applications in order to make them easier to use. For more information about these Cookies, iHealth invites the user to refer to Article 7 of this Notice and the section of the site for this purpose.\n"+
			"\n"+
			"<b>2.3 Personal Data collected when connecting from the iHealth account to an iHealth partner</b>\n"+
			"\n"+
			"iHealth provides connectivity options to third party applications, partners of iHealth. These partners can offer to connect the User’s Personal Data with their applications. \n"+
			"\n"+
			"By using the iHealth API, these partner applications can then collect personal data on identity, body identity, environment, level of activity and if applicable data relating to their health.\n"+
			"\n"+
			"In these cases, iHealth has specific agreements with these partners allowing iHealth and the partners to access Personal Data collected by their respective Applications. For more information about how this is shared, iHealth invites Users to refer to Article 3.2.1 of this Notice.\n"+
			"\n"+
			"Such access is done with the User’s prior agreement, being a specific consent given independently of any other consent that the User may have previously given.\n"+
			"\n"+
			"<b>2.4 Personal Data collected when contacting iHealth customer service</b>\n"+
			"\n"+
			"In case of a request about a Product or Application, the User may contact iHealth customer service. The User then provides certain Personal Data temporarily permitting his identification and allowing its staff to answer the User’s questions and queries.  \n"+
			"iHealth monitors to ensure that its staff complies strictly with this Notice.\n"+
			"\n"+
			"Thus, individual and company identity data may be used regarding the level of activity, environmental data, Cookies and possibly health data.\n"+
			"\n"+
			"<b>3. USE AND SHARING OF PERSONAL DATA</b> \n"+
			"\n"+
			"<b>3.1 Use of Personal Data</b>\n"+
			"\n"+
			"The Products collect raw Personal Data which are processed by the mobile Applications in order to offer the User services allowing him to optimise his use of the Products.\n"+
			"\n"+
			"iHealth uses certain Personal Data collected to improve iHealth services and to develop them based on the User’s usage patterns. \n"+
			"\n"+
			"iHealth prohibits the use of Personal Data when they are identifiable, except with the User’s express consent.\n"+
			"\n"+
			"iHealth prohibits any direct or indirect sale of identifiable Personal Data.\n"+
			"\n"+
			"Certain Personal Data collected are used to target the User’s requests and make offers and suggestions or advise him of the launch of new Products. \n"+
			"If the User does not wish to receive such information, he simply disables the notifications he no longer wishes to receive from the website. \n"+
			"\n"+
			"iHealth may also use Personal Data, previously anonymised to protect the User’s privacy, to produce statistics of analyses.\n"+
			"\n"+
			"The use of Personal Data by iHealth also contributes to understanding the uses, development and improvement of connected objects that it offers, as well as enriching the iHealth blog, issuing press releases and participating in scientific studies.\n"+
			"\n"+
			"<b>3.2 Sharing of Personal Personal Data</b> \n"+
			"\n"+
			"3.2.1 Sharing at the User’s initiative\n"+
			"\n"+
			"Elements for authentication (CPS card, PIN code, certificates, passwords, etc.) as well as the User’s Personal Data (hereafter “Confidential Data”) are private and confidential. The decision to share or securely transfer them to third parties, whether with health professionals, health institutions or services, relatives, etc., is the User’s alone.\n"+
			"\n"+
			"Sharing or transferring Confidential Data with third parties is done at the User’s own risk, and he agrees that iHealth may not be held liable for losses of confidentiality, auditability or integrity due to disclosure of such elements. \n"+
			"\n"+
			"The User explicitly acknowledges that iHealth cannot be held liable for processing Confidential Data by third parties or any harm that may be caused, including during activities of prevention, diagnosis, care or social and medical-social care. \n"+
			"\n"+
			"It is also specified that iHealth is not responsible to protect Confidential Data that the User decides to share or transfer to third parties, nor to prevent or control the actions or uses made of them by the third parties following such communication.\n"+
			"\n"+
			"In addition, the User is advised to exercise caution when he decides to share or transfer his Confidential Data to third parties, especially over the internet, outside the means of communications proposed by iHealth, where their transmission may be intercepted.\n"+
			"\n"+
			"With health professionals and third parties\n"+
			"\n"+
			"In the event that the User decides to share or transfer his Confidential Data data to a health professional or any other natural or legal person, iHealth invites him to ensure that they are only communicated to those persons for whom they are intended. \n"+
			"\n"+
			"It is up to the User to ensure that these professionals do not permit the disclosure of his Confidential Data by any means whatsoever, be it by authorising viewing of his terminal’s screen, printing or screenshots, spyware, or any other means of consultation. The User is also required to log off from his session before leaving his work station.\n"+
			"\n"+
			"With an iHealth partner \n"+
			"\n"+
			"As noted, iHealth provides connectivity options to third party applications, partners of iHealth. These partners can offer to connect the User’s Personal Data with their applications. This sharing is permitted by the use of the iHealth API.\n"+
			"\n"+
			"Such sharing or transfers of Confidential Data will only be possible if the User expressly decides in advance, and his consent may be modified or withdrawn at any time. This consent is independent of any other consent that the User may have previously given.\n"+
			"\n"+
			"While offering the option that allows connection of a third party application, iHealth cannot be held responsible for backup, security or appropriate processing of the User’s Confidential Data by its use of such third party applications. \n"+
			"\n"+
			"Consequently, by opting to share with a third party application, or to transfer Confidential Data to such third party, the User explicitly acknowledges that iHealth disclaims all liability for processing of Confidential Data by such third party, and the User agrees that iHealth declines any liability relating to any harm caused by such third party applications processing the Confidential Data.\n"+
			"\n"+
			"iHealth therefore invites its Users to check the privacy protections implemented by the said partners before agreeing to share their Confidential Data.\n"+
			"\n"+
			"On social media\u00a0\n"+
			"\n"+
			"Should the User decide to share his Personal Data on social media, such sharing is done in accordance with the conditions for use of the social media used and the confidentiality policy specific to such social media.\n"+
			"\n"+
			"3.2.2 Sharing necessary for the use of certain services\n"+
			"\n"+
			"So that iHealth can offer services specific to Users, iHealth may need to share Personal Data with other companies. This relates in particular to sharing of Personal Data for online payment services on the website.\n"+
			"\n"+
			"3.2.3 Legal obligations for sharing of Personal Data \n"+
			"\n"+
			"iHealth may be required to communicate Personal Data by order of a judicial or administrative authority, authorised by law, in accordance with the legal and regulatory provisions in force.\n"+
			"\n"+
			"Unless prohibited, iHealth will inform the User as soon as possible about the transmission of its Personal Data.\n"+
			"\n"+
			"<b>4. CONDITIONS FOR HOSTING AND STORAGE OF PERSONAL DATA</b> \n"+
			"\n"+
			"iHealth has chosen to host the Personal Data of its Users in the secured and specially authorised iHealth Cloud, whose servers are located in France, one of the countries most strict about protection of personal data, especially health. \n"+
			"\n"+
			"When the User synchronises his Products with mobile Applications, his measurements are sent to the secure iHealth Cloud. The Cloud is an online storage space. With this, the User can access his Personal Data freely from all his devices and at any time.\n"+
			"\n"+
			"By their design, the Applications do not use local storage. This means that all Personal Data collected and processed by the Applications will be exclusively hosted on the secure iHealth Cloud and not on the User’s terminal.\n"+
			"\n"+
			"In accordance with the provisions in force in France on protection of personal data, iHealth uses a certified personal health data hosting platform.\n"+
			"\n"+
			"iHealth has decided to entrust management of Personal Data to the Informatique de Sécurité company, whose head office is at 2 avenue des Puits à Montceau Les Mines, registered at the RCS of Châlon sur Saône under number 339 178 949 (hereafter “IDS”). IDS is a ISO 27001:2013 certified host, accredited in France for hosting personal health data. The list of accredited hosts can be accessed on the website of the ASIP Santé government agency (the French agency for digital health) at the following address: \n"+
			"<a href=\"http://esante.gouv.fr/services/referentiels/securite/hebergeurs-agrees\">http://esante.gouv.fr/services/referentiels/securite/hebergeurs-agrees</a> \n"+
			"\n"+
			"IDS provides a service of highly secure hosting, storage and internet connectivity on behalf of iHealth and delivers its services through a number of communication, data processing and storage centres. They are equipped with advanced devices and security procedures and access to them is strictly restricted and controlled by several security measures (personnel and security interlocks, specific access control readers, etc.). Some of these centres can be hosted in the premises of external service providers, but they are exclusively operated by IDS personnel. \n"+
			"\n"+
			"Encryption of communications between Users’ terminals and the secure iHealth Cloud, authentication of Users and daily backup of Personal Data filed are provided by the security module defined and operated by IDS, which supports all technological developments necessary to protect the availability, confidentiality, integrity and auditability of their Personal Data processed by the Applications. IDS and iHealth take all reasonable necessary measures to ensure that Users’ Personal Data are processed securely and in accordance with this Notice. \n"+
			"\n"+
			"<b>5. PERIOD FOR PRESERVATION OF PERSONAL DATA</b> \n"+
			"\n"+
			"Users’ Personal Data are preserved for a period that does not exceed the relevant and necessary period for accomplishment of the purposes for which they have been collected and processed, except for the legal or specific recommendation of the CNIL (National Commission of Computing and Freedoms). \n"+
			"\n"+
			"Users’ Personal Data are kept as long as their account is not deleted (on this question, the User may refer to Article 6.5 of this Notice).\n"+
			"\n"+
			"<b>6. USERS’ RIGHTS</b> \n"+
			"\n"+
			"In accordance with the Regulations, the User has a right of access, opposition, correction and, subject to applicable legal provisions, of deletion of Personal Data concerning him, by contacting iHealth:\n"+
			"\n"+
			"By email at the following address: support@vendor.example\n"+
			"\n"+
			"By postal mail at the following address: Acme Devices, 10 rue Exemple 75000 Paris, France.\n"+
			"\n"+
			"<b>6.1 Right of access and recovery of Personal Data</b> \n"+
			"\n"+
			"Every User has a right with respect to his privacy, secrecy and free access to all information about his health. At any time and on simple request, the User may, by a secure procedure, have easy access to information about his health in connection with the Applications, in an easily accessible and exportable form.\n"+
			"\n"+
			"Thus, iHealth makes available, in an open and structured form currently in use and machine readable, allowing preservation, Users’ Personal Data, the access rights granted and access history for such Personal Data. It is hereby stated that iHealth may deny requests that are obviously abusive, including by their number, or their repetitive or systematic character.\n"+
			"\n"+
			"Users may access information about their health in relation to the Applications and Products in various ways.\n"+
			"\n"+
			"- Users may have access by contacting iHealth (cloud recovery), or, \n"+
			"- Users may also have access through a third party such as a family member or health professional that they have designated to obtain communication. These are health professionals and institutions or health services caring for Users who originate production of collection of hosted health Personal Data.\n"+
			"\n"+
			"To make a request, please contact us:\n"+
			"By email at the following address: support@vendor.example\n"+
			"-\tBy postal mail at the following address: Acme Devices, 10 rue Exemple, 75000 Paris, France. \n"+
			"\n"+
			"If a User has questions or comments about their Personal Data, in particular about their source, purpose of processing, categories of Personal Data processed or categories of recipients to whom the Personal Data are communicated, we invite him to contact us.\n"+
			"\n"+
			"<b>6.2 Right of opposition to processing of Personal Data</b> \n"+
			"\n"+
			"Any User has the right to oppose, for legitimate reasons, the processing of Personal Data concerning them by contacting iHealth. \n"+
			"\n"+
			"However, absence of communicating certain Personal Data may have consequences on the use of the Products and Applications, including being unable to connect or use them.\n"+
			"\n"+
			"<b>6.3 Right to correction of Personal Data</b>  \n"+
			"\n"+
			"Any User proving their identity may at any time request that Personal Data about them be corrected, completed or updated. To do this, the User may contact iHealth.\n"+
			"\n"+
			"<b>6.4 Right of deletion of Personal Data</b> \n"+
			"\n"+
			"Subject to applicable legal provisions, User’s Personal Data that is inaccurate, incomplete, equivocal, out of date or which was collected while he was a minor at the time of collection may be deleted upon request by contacting iHealth.\n"+
			"\n"+
			"<b>6.5 Deletion of iHealth account</b>\n"+
			"\n"+
			"If a User wishes to delete his iHealth account, he must contract iHealth at the following email address: support@vendor.example. Deletion of the account cannot be done from mobile Applications or the website. \n"+
			"\n"+
			"The User’s Personal Data will then be deleted from the secure iHealth Cloud. \n"+
			"\n"+
			"However, iHealth maintains and regularly conducts a guarantee of security of Personal Data by a backup procedure, in accordance with the legal and regulatory provisions. \n"+
			"\n"+
			"Users’ Personal Data may be archived on the secure iHealth Cloud if they provide evidence of a right or a contract, or archived for compliance with a legal obligation in accordance with the provisions in force. The time for archiving therefore corresponds to the required duration. Archived Personal Data may only be consulted on an ad hoc basis and motivated by Users or through a health professional that they designate to obtain communication.\n"+
			"\n"+
			"If backups archived by iHealth reach the end of their legal period for preservation, they will be either permanently deleted, or irreversibly anonymised for statistical and scientific purposes. Thus, iHealth cannot guarantee the Users’ Personal Data will always be accessible.\n"+
			"\n"+
			"For this reason and prior to deletion of his account, the User may at any time and on simple request, by a secure procedure, have easy access to information about his health, in an easily accessible and exportable form (for means of access on recovery of Personal Data see preceding Article 6.1 of the Notice).\n"+
			"\n"+
			"<b>7. USE OF COOKIES</b> \n"+
			"\n"+
			"As already indicated under the heading and tab, Cookies may be placed in the User’s terminal to identify his browser or device. iHealth uses Cookies and other similar technologies to collect technical information about how Users use the Applications and to adapt its Products to the needs of Users, including offering new functions. \n"+
			"\n"+
			"Cookies and other similar technologies also allow optimising and simplifying the use of Applications in order to ensure their correct operation.\n"+
			"\n"+
			"Cookies collect technical information from the User’s terminal to track data, for example on how the User uses the Applications and any errors that may occur. These analysis data may be sent to the secure iHealth Cloud.\n"+
			"\n"+
			"When installing the Application, the User has the choice to accept or refuse Cookies. \n"+
			"In addition, they may later block Cookies by activating a setting on the terminal which allows for refusing to have Cookies placed. However, if the User sets his terminal to block all Cookies (including essential Cookies) the User may not be able to use the Applications or only certain functions of the Applications. \n"+
			"\n"+
			"<b>8. MINOR USERS</b>\n"+
			"\n"+
			"iHealth does not collect or process any Personal Data associated with a person who is confirmed to be under eighteen (18) years of age unless we have the prior and verifiable consent of their parents or legal guardians (hereafter referred to as \"Parents or Guardians\"). If the User is less than eighteen (18) years old, his Parents or Guardians must agree to iHealth by contacting us:\n"+
			"By email at the following address: support@vendor.example\n"+
			"By postal mail at the following address: Acme Devices, 10 rue Exemple, 75000 Paris, France.\n"+
			"\n"+
			"If you are a parent or guardian with questions or comments about your child's Personal Data, we invite you to contact us.\n"+
			"\n"+
			"If we collect or process Personal Data of a person under eighteen (18) years of age, or a minor who uses our Applications and Products without the consent of his Parents or Guardians, we would be obliged to permanently delete his Personal Data from our secure iHealth Cloud as soon as we know about it and have confirmation.\n"+
			"\n"+
			"<b>9. MODIFICATIONS TO THIS PRIVACY POLICY</b>\n"+
			"\n"+
			"iHealth reserves the right to modify this Notice at any time and in particular to adapt it to the needs of Users. \n"+
			"\n"+
			"Any new version will be posted on the website and iHealth will notify Users of changes to this Notice by email or a push notification in the Applications so that Users can read them. The User’s consent to this new Notice will also be asked of the User.\n"+
			"\n"+
			"The online version on the website shall prevail over any other version of this Notice, except for changes that occur following an order under ordinary law. \n"+
			"\n"+
			"The nullity of a clause does not invalidate the Notice, which continues to have effect.\n"+
			"\n"+
			"<b>10. CONTACT</b>\n"+
			"\n"+
			"If you have any questions or comments regarding this Notice, please contact us:\n"+
			"By email at the following address: support@vendor.example\n"+
			"By postal mail at the following address: Acme Devices, 10 rue Exemple, 75000 Paris, France\n";
	
	/**
	 * Click handler that closes the screen. It has the public void name(View) shape that an
	 * android:onClick attribute binds to by reflection, so the name, visibility and single View
	 * parameter must stay as they are for any such binding to keep working. The View argument is
	 * not used.
	 */
	public void BackClick(View v)
	{
		// finish asks the framework to end this activity; the pause, stop and destroy callbacks,
		// including the forwarding overrides below, still run afterwards, and the previous
		// activity in the task returns to the front.
		finish();
	}
	
	/**
	 * Builds the screen in one pass: layout, title, then exactly one setText on the body among
	 * three outcomes. If the intent extra is empty, or it is null and the stored user nation is
	 * empty, the device locale country decides. Otherwise the extra and the stored nation are
	 * checked together: either one passing isCloudCountry shows a notice, and either one being FR
	 * makes it French. Any rejected code leads to the plain resource text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The superclass runs its creation work first, before this screen requests window features
		// or inflates its layout. Its order relative to the two calls below must be kept.
		super.onCreate(savedInstanceState);
		// Must come before setContentView: Android throws an AndroidRuntimeException when a window
		// feature is requested after content has been added. It drops the framework title bar, and
		// titleView is the only title this code sets.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflates the layout that must contain both the show_txt and title_use_terms_of_use ids.
		// If either is missing, findViewById returns null and the first setText on it throws a
		// NullPointerException.
		setContentView(R.layout.user_terms_of_use);
		
		// The cast assumes the show_txt view is a TextView or a subclass. A different view type
		// under that id fails here with a ClassCastException.
		contentView = (TextView) findViewById(R.id.show_txt);
		titleView = (TextView) findViewById(R.id.title_use_terms_of_use);
		// Sets the heading from a string resource, so the title follows the app's resource
		// language selection rather than the notice language chosen below. For example, the
		// English notice can appear under a French title.
		titleView.setText(getString(R.string.health_data_notice));
		// Intent extras can be absent, so this can be null. The decision below tells a missing
		// extra (null) apart from one sent as an empty string.
		nationCode = getIntent().getStringExtra("mNationCode");
		
		// Diagnostic output at error level under the tag hss. String concatenation prints a
		// missing extra as the word null, which distinguishes it from an empty extra, which prints
		// nothing after the colon.
		AndonLogUtils.logError("hss", "mNationCode为："+nationCode);
		// Country part of the current default locale: an uppercase two-letter region code such as
		// FR, or an empty string when the locale has no country. It is consulted only in the
		// fallback branch below.
		String netCountry = Locale.getDefault().getCountry();
		// A new instance per creation; nothing here keeps it beyond this activity's lifetime.
		mEuropeCloudCountrySet = new EuropeCloudCountrySet();
		// Diagnostic only. Method.getUserNation is called afresh here and several times below
		// instead of being stored once, so the logic assumes it returns the same value on each
		// call within this method. Because equals is called on its result, a null return would
		// throw a NullPointerException.
		AndonLogUtils.logError("hss", "Method.getUserNation(this)=="+Method.getUserNation(this));
		// The isCloudCountry result is only printed; the branches below call it again with their
		// own arguments, so removing this line changes no behaviour.
		AndonLogUtils.logError("hss", "mEuropeCloudCountrySet.isCloudEurope(Method.getUserNation(this))=="+mEuropeCloudCountrySet.isCloudCountry(Method.getUserNation(this)));
		// Without a usable nation code from the intent or the user profile, fall back to the device locale's country
		if (!((nationCode == null && !Method.getUserNation(this).equals("")) || (nationCode != null && !nationCode.equals("")))) {
			// Reached in two cases: the extra is null and the stored nation is empty, or the extra
			// is an empty string whatever the stored nation is. For example, extra null with
			// nation "" comes here, and extra "" with a stored nation of DE also comes here, so an
			// empty extra hides the profile nation. Extra null with a stored nation of IT goes to
			// the next branch instead.
			if (mEuropeCloudCountrySet.isCloudCountry(netCountry)) {
				// Among accepted locale countries, only FR gets the French text; every other
				// accepted code gets English. An empty country never gets this far, unless
				// isCloudCountry accepts the empty string.
				if (netCountry.equals("FR")) {

					// Turns each \n into <br /> so that fromHtml keeps the line structure. Without
					// it the whole notice would run together as one paragraph, because fromHtml
					// folds newlines into spaces. The field is overwritten, and each new activity
					// instance starts from the original initializer, so the rewrite happens only
					// once per instance.
					htmlContetxFrench = htmlContetxFrench.replace("\n", "<br />");
					// Parses the b and a tags into bold and link spans. Only the a tags become
					// clickable links; plain email addresses inside the text are left as ordinary
					// characters by this code.
					contentView.setText(Html.fromHtml(htmlContetxFrench));
					// Without a movement method, URLSpans render but do not respond to taps.
					// LinkMovementMethod dispatches taps to them, and since it extends
					// ScrollingMovementMethod the view can also scroll its own text.
					contentView.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					// Same newline rewrite as the French path, applied to the English field for
					// the same reason.
					htmlContetxEnglish = htmlContetxEnglish.replace("\n", "<br />");
					// Parsed exactly as the French text is, so both strings must keep to the same
					// limited tag set that Html.fromHtml understands.
					contentView.setText(Html.fromHtml(htmlContetxEnglish));
					// Applies the application-wide regular typeface to the English text; the
					// French path leaves the typeface alone.
					contentView.setTypeface(MyApplication.regularTypeface);
					// Makes the two links in the English notice tappable, as in the French path.
					contentView.setMovementMethod(LinkMovementMethod.getInstance());
				}
				
			}else {
				// The locale country is missing or rejected by isCloudCountry, so the plain
				// resource text is shown instead of either notice. For example, an empty country
				// from a language-only locale ends here unless the set accepts the empty string.
				contentView.setText(getString(R.string.user_terms_of_use_txt));
				// No movement method is set on this path, so any link spans in the resource text
				// would not react to taps.
				contentView.setTypeface(MyApplication.regularTypeface); 
			}
		}else if ((nationCode != null && mEuropeCloudCountrySet.isCloudCountry(nationCode)) || mEuropeCloudCountrySet.isCloudCountry(Method.getUserNation(this))) {
			// Reached with a non-empty extra, or with a null extra and a non-empty stored nation;
			// the null guards skip the extra when it is missing. A notice is shown when either
			// code passes isCloudCountry, so an extra of US still shows it if the stored nation is
			// accepted. Either code being FR then picks French, even if the other code was the one
			// accepted: if the set accepts DE, an extra of DE with a stored nation of FR gives
			// French.
			if ((nationCode != null && nationCode.equals("FR")) || Method.getUserNation(this).equals("FR")){
				// Newline rewrite for the profile-driven French path, for the same paragraph
				// reason as in the locale branch.
				htmlContetxFrench = htmlContetxFrench.replace("\n", "<br />");
				// Parses the rewritten French HTML into spans, as in the locale branch.
				contentView.setText(Html.fromHtml(htmlContetxFrench));
				// Enables taps on the French notice's links on this path too.
				contentView.setMovementMethod(LinkMovementMethod.getInstance());
			}else {
				// English path for an accepted code where neither the extra nor the stored nation
				// is FR.
				htmlContetxEnglish = htmlContetxEnglish.replace("\n", "<br />");
				// Builds the English spans from the rewritten text.
				contentView.setText(Html.fromHtml(htmlContetxEnglish));
				// The regular typeface is applied to English here as well, so both English paths
				// look the same.
				contentView.setTypeface(MyApplication.regularTypeface); 
				// Link handling for the English notice on the profile-driven path.
				contentView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}else {
			// Neither code passed isCloudCountry. For example, an extra of US with a stored nation
			// the set rejects ends here, and so does a null extra with a rejected nation.
			contentView.setText(getString(R.string.user_terms_of_use_txt));
			// Only the typeface is set here; the text comes from resources and gets no HTML
			// parsing or link handling.
			contentView.setTypeface(MyApplication.regularTypeface);
		}
		
		// Compares the device language, not the notice language, with Locale.FRENCH. A
		// French-language device therefore changes the title size even when the English notice or
		// the plain text is shown, while an English-language device showing the French notice does
		// not.
		if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage()))
		{
			// The single-argument setTextSize uses scaled pixels, so this is 16sp and still
			// follows the user's font scale setting.
			titleView.setTextSize(16);
		}
		
	}
	
	/**
	 * Handles the back key itself: the activity finishes on key press rather than key release, and
	 * the event then still reaches the superclass. Other keys go straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key is handled here; every other key code falls through to the superclass
		// call unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Starts finishing as soon as the back key goes down, before any default back
			// handling.
			finish();
		}
		// The superclass call runs for the back key too, so its tracking of the key press still
		// happens, and its return value tells the framework whether the event was consumed.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Overrides Activity.onPause by signature alone, without the annotation, so its name and empty
	 * parameter list must stay exactly as they are. It adds no behaviour of its own.
	 */
	protected void onPause()
	{
		// The framework requires this super call; leaving it out makes Android throw
		// SuperNotCalledException when the activity pauses.
		super.onPause();
	}
	
	/**
	 * Another pure pass-through override. The text is set only in onCreate and is not refreshed
	 * here, so a locale or profile change while the screen is in the background shows up only on a
	 * new creation.
	 */
	protected void onResume()
	{
		// Android checks that onResume reaches the superclass and throws SuperNotCalledException
		// if it does not.
		super.onResume();
	}
	
	/**
	 * Pass-through override like the two above; any stop-time work belongs to the superclass.
	 */
	protected void onStop()
	{
		// The super call is mandatory here as well; Android enforces it with
		// SuperNotCalledException.
		super.onStop();
	}
	
}
