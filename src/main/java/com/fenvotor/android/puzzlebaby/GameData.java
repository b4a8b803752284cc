/*
 * Holds puzzle progress and the content ids for a game. Static counters and arrays are indexed
 * [mode][level][puzzle]; instance fields hold strings and resource ids. save and load use the
 * app-private file scores.bin: the current level and sublevel, then an unlock flag and a points
 * byte for each puzzle, in mode, level, puzzle order. Both take each level's puzzle count from
 * levels[i].length, so MODES, LEVELS and levels must be set before either call and be the same for
 * both.
 */
package com.fenvotor.android.puzzlebaby;

import android.content.Context;

import com.fenvotor.android.kernel.Kernel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameData {
	public static int LEVELS;
	public static int PUZZLES;
	public static int MODES;

	public static byte[][] modes;

	public static boolean[][][] levels_unlock; //mode, level, puzzle
	public static byte[][][] points; //mode, level, puzzle

	public static int level;
	public static int sublevel;
	public static int mode;

	public String text_pause;
	public String text_button_yes;
	public String text_button_no;

	public boolean free = false;

	public short[][] levels;
	public String[] levels_0;
	public String[] levels_1;
	public String[] puzzles_0;
	public String[] puzzles_1;

	public int drawable_icon_exit_0;
	public int drawable_icon_exit_1;
	public int drawable_title_exit;
	
	public int drawable_level_0;
	
	public int drawable_picture_0;
	
	public int drawable_speaker_0;
	public int drawable_speaker_1;
	public int drawable_title;
	public int drawable_flag_0;
	public int drawable_flag_1;
	
	public int sound_tada;
	
	public int puzzle_sound_0;
	public int puzzle_sound_1;
	
	public int[] level_sounds;

	/**
	 * Any failure is only printed; the caller is not told.
	 */
	public void save() {
		try {
			FileOutputStream fos = Kernel.instance.activity.openFileOutput("scores.bin", Context.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);

			dos.writeInt(level);
			dos.writeInt(sublevel);

			// Each puzzle takes two bytes after the 8-byte header: 2 modes of 3 levels with 4
			// puzzles each give 8 + 2*3*4*2 = 104 bytes.
			for (int m = 0; m < MODES; m++) for (int i = 0; i < LEVELS; i++) {
				int len = levels[i].length;
						for (int j = 0; j < len; j++) {
							dos.writeBoolean(levels_unlock[m][i][j]);
							dos.writeByte(points[m][i][j]);
						}
							}

			dos.flush();
			dos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing, short or unreadable file ends in the catch. That path drops whatever was read and
	 * starts fresh: level 0, sublevel 0, all points 0, every puzzle unlocked if free is set, and
	 * otherwise only the first puzzle of the first level in each mode.
	 */
	public void load() {
		DataInputStream dis = null;
		try {
			FileInputStream fis = Kernel.instance.activity.openFileInput("scores.bin");
			dis = new DataInputStream(fis);

			level = dis.readInt();
			sublevel = dis.readInt();

			levels_unlock = new boolean[MODES][LEVELS][];
			points = new byte[MODES][LEVELS][];
			for (int m = 0; m < MODES; m++) for (int i = 0; i < LEVELS; i++) {
				int len = levels[i].length;

				levels_unlock[m][i] = new boolean[len];
				points[m][i] = new byte[len];

				for (int j = 0; j < len; j++) {
					levels_unlock[m][i][j] = dis.readBoolean();
					// free overrides the stored flag, so every puzzle reads as unlocked.
					if (free) levels_unlock[m][i][j] = true;
					points[m][i][j] = dis.readByte();
				}
			}

			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
			try { if (dis != null) dis.close(); } catch (IOException e2) { }

			level = 0;
			sublevel = 0;

			levels_unlock = new boolean[MODES][LEVELS][];
			points = new byte[MODES][LEVELS][];
			for (int m = 0; m < MODES; m++) {
				for (int i = 0; i < LEVELS; i++) {
					int len = levels[i].length;

					levels_unlock[m][i] = new boolean[len];
					points[m][i] = new byte[len];

					for (int j = 0; j < len; j++) {
						levels_unlock[m][i][j] = free;
						points[m][i][j] = 0;
					}
				}
				// Runs for each mode after its levels are filled, so the first puzzle is open even
				// when free is false.
				levels_unlock[m][0][0] = true;
			}
		}
	}

	public void setNextLevel() {
		// After a level's last sublevel comes the next level's first. On the last level it stays.
		if (sublevel >= levels[level].length - 1) {
			// With a level of 4 puzzles, sublevel 3 or more moves to level + 1, sublevel 0.
			if (level < LEVELS - 1) {
				level++;
				sublevel = 0;
			}
		}
		else sublevel++;
	}

	public static int game_id = 3;  
	public static int banner_id = 2;
	public static String ad_fenvotor;
	public static String ad_url;
}
