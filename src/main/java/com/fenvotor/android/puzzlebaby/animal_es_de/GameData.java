/*
 * Configures the shared game data for a Spanish and German animal puzzle set. Two parallel name
 * arrays hold 72 animals, with the same index naming the same animal in both. animals_levels
 * groups those indices into 8 levels of 9 puzzles, using each index exactly once. The constructor
 * copies these tables, the level titles, resource IDs, counts and bilingual texts into the
 * inherited fields that the shared scenes read; for example, the puzzle selection grid reads
 * levels and drawable_picture_0.
 */
package com.fenvotor.android.puzzlebaby.animal_es_de;

public class GameData extends com.fenvotor.android.puzzlebaby.GameData{

	/**
	 * Entries 0 to 71, matching PUZZLES; index i names the same animal as animals_de[i].
	 */
	public final String[] animals_es = {"GATO",
									   "PERRO",
									   "HAMSTER",
									   "OSO POLAR",
									   "CAMELLO",
									   "TORO",
									   "POLLITO",
									   "VACA",
									   "BURRO",
									   "CABRA",
									   "CABALLO",
									   "CERDO",
									   "CONEJO",
									   "OVEJA",
									   "PAVO",
									   "RATA",
									   "CANGREJO",
									   "OSO",
									   "PELÍCANO",
									   "BUITRE",
									   "CISNE",
									   "CIERVO",
									   "PALOMA",
									   "ÁGUILA",
									   "ESTRELLA DE MAR",
									   "ALCE",
									   "RATÓN",
									   "BÚHO",
									   "MAPACHE",
									   "MEDUSA",
									   "SERPIENTE",
									   "ARDILLA",
									   "CEBRA",
									   "PAPAGAYO",
									   "HIPOPÓTAMO",
									   "MONO",
									   "GORILA",
									   "ELEFANTE",
									   "JIRAFA",
									   "RINOCERONTE",
									   "COCODRILO",
									   "RENO",
									   "RANA",
									   "SAPO",
									   "FOCA",
									   "PINGÜINO",
									   "BALLENA",
									   "PEZ",
									   "GALLO",
									   "CANARIO",
									   "PERIQUITO",
									   "CONEJITO",
									   "LOBO",
									   "PULPO",
									   "OSO PANDA",
									   "PATO",
									   "CASTOR",
									   "MORSA",
									   "ORCA",
									   "CARIBÚ",
									   "GLOTÓN",
									   "FLAMENCO",
									   "LEMING",
									   "LEÓN",
									   "GUEPARDO",
									   "ANTÍLOPE",
									   "TIGRE",
									   "PANTERA",
									   "LEOPARDO",
									   "DELFÍN",
									   "TIBURÓN",
									   "TORTUGA"};
	
	/**
	 * Must keep the same length and order as animals_es, because both are read with the same
	 * index.
	 */
	public final String[] animals_de = {"DIE KATZE",
									"DER HUND",
									"DER HAMSTER",
									"DER EISBÄR",
									"DAS KAMEL",
									"DER BULLE",
										"DAS KÜKEN",
										"DIE KUH",
										"DER ESEL",
										"DIE ZIEGE",
										"DAS PFERD",
										"DAS SCHWEIN",
									"DAS KANINCHEN",
									"DAS SCHAF",
									"DER TRUTHAHN",
									"DIE RATTE",
									"DIE KRABBE",
									"DER BÄR",
									"DER PELIKAN",
									"DER GEIER",
									"DER SCHWAN",
									"DER HIRSCH",
									"DIE TAUBE",
									"DER ADLER",
									"DER SEESTERN",
									"DER ELCH",
									"DIE MAUS",
									"DIE EULE",
									"DER WASCHBÄR",
									"DIE QUALLE",
									"DIE SCHLANGE",
									"DAS EICHHÖRNCHEN",
									"DAS ZEBRA",
									"DER PAPAGEI",
									"DAS NILPFERD",
									"DER AFFE",
									"DER GORILLA",
									"DER ELEFANT",
									"DIE GIRAFFE",
									"DAS NASHORN",
									"DAS KROKODIL",
									"DAS REN",
									"DER FROSCH",
									"DIE KRÖTE",
									"DIE ROBBE",
									"DER PINGUIN",
									"DER WAL",
									"DER FISCH",
									"DER HAHN",
									"DER KANARIENVOGEL",
									"DER SITTICH",
									"DAS HÄSCHEN",
									"DER WOLF",
									"DER TINTENFISCH",
									"DER PANDA",
									"DIE ENTE",
									"DER BIBER",
									"DAS WALROSS",
									"DER MÖRDERWAL",
									"DAS KARIBU",
									"DER VIELFRAß",
									"DER FLAMINGO",
									"DER LEMMING",
									"DER LÖWE",
									"DER GEPARD",
									"DIE ANTILOPE",
									"DER TIGER",
									"DER PANTHER",
									"DER LEOPARD",
									"DER DELPHIN",
									"DER HAI",
									"DIE SCHILDKRÖTE"};
	
	/**
	 * One title per row of animals_levels, in the same order; 8 entries, matching LEVELS and
	 * levels_de.
	 */
	public final String[] levels_es = {"LA GRANJA",
									  "LA CIUDAD",
									  "LA SELVA",
									  "ÁFRICA",
									  "LA MONTAÑA",
									  "EL MAR",
									  "AVES",
									  "EL ÁRTICO"};
	
	public final String[] levels_de = {"DER BAUERNHOF",
			  						"DIE STADT",
			  						"DER WALD",
			  						"AFRIKA",
			  						"DER BERG",
			  						"DAS MEER",
			  						"DIE VÖGEL",
			  						"DIE ARKTIS"};
	
	// indices into the animal name arrays, one row per level
	public final short[][] animals_levels = {{7,		11,		5,		6,		48,		8,		10,		12,		13},
												// LA GRANJA
											 {1,		0,		2,		22,		26,		49,		15,		50,		51},
											 	// LA CIUDAD
											 {30,		35,		42,		40,		66,		36,		67,		68,		43},
											 	// LA SELVA
											 {63,		4,		32,		38,		37,		64,		34,		39,		65},
											 	// AFRICA
											 {9,		52,		25,		17,		31,		54,		21,		56,		28},
											 	// LA MONTAÑA
											 {47,		69,		70,		46,		71,		16,		53,		29,		24},
											 	// EL MAR
											 {33,		27,		23,		55,		20,		19,		18,		61,		14},
											 	// AVES
											 {3,		45,		44,		58,		59,		60,		57,		62,		41}
											 	// EL ARTICO
											 };
	
	/**
	 * Two IDs per level, the es_ resource before the de_ one, giving 16 entries for 8 levels.
	 */
	final int[] animal_level_sounds = {
		R.raw.es_lev_00, R.raw.de_lev_00,
		R.raw.es_lev_01, R.raw.de_lev_01,
		R.raw.es_lev_02, R.raw.de_lev_02,
		R.raw.es_lev_03, R.raw.de_lev_03,
		R.raw.es_lev_04, R.raw.de_lev_04,
		R.raw.es_lev_05, R.raw.de_lev_05,
		R.raw.es_lev_06, R.raw.de_lev_06,
		R.raw.es_lev_07, R.raw.de_lev_07};
	
	/**
	 * One row per mode, matching MODES = 3.
	 */
	public final byte[][] animal_modes = {{2, 2},
										  {3, 3},
										  {4, 4}};
	
	public GameData(){
		super();
		
		game_id				= 7;
		banner_id			= 2;
		
		ad_fenvotor			= "http://www.puzzlegames.example/banners/banner_online_en.png";
		ad_url				= "http://www.puzzlegames.example/android/games_en.php";
		
		// These counts must agree with the tables above: 72 animal names and 8 levels.
		PUZZLES			= 72;
		LEVELS			= 8;		
		
		MODES			= 3;
			
	
		// Suffix 0 gets the Spanish tables and suffix 1 the German ones; the flag, speaker and
		// exit-icon fields below keep the same 0/1 pairing.
		puzzles_0 			= animals_es;
		puzzles_1 				= animals_de;		
		
		// modes and levels	
		modes				= animal_modes;				
		levels_0				= levels_es;
		levels_1				= levels_de;							
		levels 				= animals_levels;		
	
		level_sounds			= animal_level_sounds;		
		// Drawables
		
		drawable_level_0	= R.drawable.level_0;		
		// The selection grid adds an animal index to this ID to find each thumbnail.
		drawable_picture_0	= R.drawable.i_000;
		drawable_flag_0 		= R.drawable.flag_es;
		drawable_flag_1 		= R.drawable.flag_de;		
		drawable_speaker_0   = R.drawable.speaker_es;
		drawable_speaker_1   = R.drawable.speaker_de;
		drawable_icon_exit_0 = R.drawable.icon_exit_0;
		drawable_icon_exit_1 = R.drawable.icon_exit_1;		

		// Raw
		puzzle_sound_0   = R.raw.es_000;
		puzzle_sound_1   = R.raw.de_000;
		sound_tada		= R.raw.tada;
		
		// Texts
		drawable_title		= R.drawable.title;
		drawable_title_exit = R.drawable.title_exit;
		
		// Each text holds both languages separated by a slash, so one string serves both.
		text_pause			= "Terminar Puzzle? / Puzzle beenden?";
		text_button_no 		= "No / Nein";
		text_button_yes 		= "Sí / Ja";
	}
	
}
