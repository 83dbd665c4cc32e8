/*
 * Reads crossword levels from two places: per-category saved files under
 * CategoryMigrations.getLevelsDir, and bundled assets under "levels_<category>". It turns them
 * into LevelData with Gson or into LevelInfo summaries, and it saves, moves and deletes the saved
 * files. Every read of saved text goes through readSavedJson, which accepts either AssetDecryptor
 * output or plain JSON and deletes a file that is neither. The static appContext must be set
 * through setContext before readSavedJson, loadAssetLevelInfos or listLevelFiles run, because they
 * use it to find directories and assets. Methods marked synchronized share the class lock, so they
 * do not overlap one another.
 */
package ads;

import android.content.Context;
import android.system.ErrnoException;
import android.text.TextUtils;

import logging.Logger;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelData;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.db.DbLevel;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.billing.AssetDecryptor;

public abstract class LevelLoader {

    /**
     * Null until setContext is called.
     */
    private static Context appContext;

    static boolean isLevelValid(String lang, JSONObject levelObj) {
        return true;
    }

    public static LevelData loadLevel(String file, String category, String lang) throws IOException {
        return loadLevelData(file, category, lang, true);
    }

    /**
     * Saved progress wins over bundled data. With fallback on and nothing saved, assets are tried
     * with a language suffix first: file "12", category "classic", lang "de" tries
     * levels_classic/12.json_de, then levels_classic/12.json. Returns null when no source yields
     * text Gson can parse; on success the file field holds the bare name, here "12".
     */
    public static synchronized LevelData loadLevelData(String file, String category, String lang, boolean fallback) throws IOException {
        final String fileName = file + ".json";
        String json = LevelLoader.readSavedJson(category, fileName);

        if (TextUtils.isEmpty(json) && fallback) {
            if (AppUtils.isNotEmptyString(lang)) {
                json = LevelHelper.readAssetLevel("levels_" + category, fileName + "_" + lang);
            }
            if (TextUtils.isEmpty(json)) {
                json = LevelHelper.readAssetLevel("levels_" + category, fileName);
            }
        }
        final LevelData data = LevelLoader.parseLevelData(json);
        if (data != null) {
            data.file = file;
        }
        return data;
    }

    /**
     * Same as the asset path of loadLevelData, but it ignores saved progress and skips the
     * language-suffixed attempt.
     */
    public static synchronized LevelData loadBundledLevel(String file, String category) {
        final String fileName = file + ".json";
        final String json = LevelHelper.readAssetLevel("levels_" + category, fileName);
        final LevelData data = LevelLoader.parseLevelData(json);
        if (data != null) {
            data.file = file;
        }
        return data;
    }

    /**
     * Builds one LevelInfo per valid bundled asset, in the asset-listing order that the
     * LinkedHashMap keeps, then overlays saved progress and adds the icon URL and category; keys
     * are file names without ".json".
     */
    public static synchronized Map loadLevelInfos(String category) {
        final Map<String, LevelInfo.Builder> builders = loadAssetLevelInfos(category);
        final Map<String, LevelInfo> resultMap = new LinkedHashMap<>(builders.size());
        for (LevelInfo.Builder builder : builders.values()) {
            applySavedInfo(category, builder.getFile() + ".json", builder);
            builder.setImageUrl(getIconUrl(category, builder.getFile()));
            builder.setCategory(category);
            resultMap.put(builder.getFile(), builder.build());
        }
        return resultMap;
    }

    /**
     * Gives null both for null input and for text Gson rejects; rejected text is logged.
     */
    static LevelData parseLevelData(String json) {
        if (json != null) {
            final Gson mapper = new Gson();
            try {
                return mapper.fromJson(json, LevelData.class);
            } catch (JsonParseException e) {
                Logger.warn(e, json);
            }
        }
        return null;
    }

    /**
     * Returns null when the saved file is absent. Otherwise the decrypted text must parse as a
     * JSON object; any failure there, from decryption or from parsing, falls back to parsing the
     * raw text. If neither parses, the file is deleted so later loads fall through to assets, and
     * null is returned.
     */
    public static String readSavedJson(String category, String fileName) throws IOException {
        final File dir = CategoryMigrations.getLevelsDir(category, appContext);
        final String json = AppUtils.readFileTextIfExists(dir, fileName);
        if (json != null) {
            try {
                // Spaces are removed only for the decrypt attempt of encoded text. Plain JSON (it
                // starts with '{') and the plain-text check below use the text exactly as read.
                final String decrypted = AssetDecryptor.decrypt(json.startsWith("{") ? json : json.replace(" ", ""));
                new JSONObject(decrypted);
                return decrypted;
            } catch (Exception e) {
                try {
                    new JSONObject(json);
                    return json;
                } catch (JSONException ignored) {
                    final File file = new File(dir, fileName);
                    file.delete();
                }
            }
        }
        return null;
    }

    private static String stripJsonExtension(String file) {
        // Cuts at the first ".json", so "12.json" gives "12"; a name without it would make indexOf
        // return -1 and substring throw.
        return file.substring(0, file.indexOf(".json"));
    }

    /**
     * Overlays saved progress onto the builder. A saved percentage of 0 with solved words is
     * recomputed with integer division before rounding: 7 solved of 30 words gives 700 / 30 = 23.
     * readSavedJson already returns only parseable JSON, so the JSONException branch mainly
     * catches missing words_hor or words_ver arrays, and that deletes the saved file; other
     * exceptions are only logged.
     */
    private static void applySavedInfo(String category, String fileName, LevelInfo.Builder builder) {
        String json = null;
        try {
            json = LevelLoader.readSavedJson(category, fileName);
            if (!TextUtils.isEmpty(json)) {
                final JSONObject saveObj = new JSONObject(json);
                int percentage = saveObj.optInt("percentage", 0);
                int solvedCount = saveObj.optInt("solvedCount");

                JSONArray horJson = saveObj.getJSONArray("words_hor");
                JSONArray verJson = saveObj.getJSONArray("words_ver");
                int totalWords = horJson.length() + verJson.length();

                if (percentage == 0 && solvedCount > 0) {
                    percentage = Math.round(solvedCount * 100 / totalWords);
                }
                builder.setPercentage(percentage);
                builder.setTotalWords(totalWords);
                builder.setSolvedWords(solvedCount);
            }
        } catch (JSONException e) {
            Logger.error(e, "loadSavedInfo %s %s", fileName, json);
            final File dir = CategoryMigrations.getLevelsDir(category, appContext);
            final File file = new File(dir, fileName);
            file.delete();
        } catch (Exception e) {
            Logger.error(e, "loadSavedInfo %s %s", fileName, json);
        }
    }

    /**
     * Name and file start as the bare file name. An exception after that is logged, and the partly
     * filled builder is still returned, so an asset without word arrays is listed with its
     * defaults. Only a failed isLevelValid check gives null, which loadAssetLevelInfos skips.
     */
    private static LevelInfo.Builder createLevelInfoFromJson(String json, String file) {
        LevelInfo.Builder builder = new LevelInfo.Builder();
        try {
            final String fileName = stripJsonExtension(file);
            builder.setName(fileName);
            builder.setFile(fileName);

            final JSONObject levelObj = new JSONObject(json);

            if (!isLevelValid(LocaleSettings.getSavedLanguage(), levelObj)) return null;
            // A missing "name" keeps the file-name default.
            builder.setName(levelObj.optString("name", fileName));

            JSONArray horJson = levelObj.getJSONArray("words_hor");
            JSONArray verJson = levelObj.getJSONArray("words_ver");
            builder.setTotalWords(horJson.length() + verJson.length());
        } catch (Exception e) {
            Logger.error(e, e.getMessage());
        }
        return builder;
    }

    /**
     * Same percentage logic as applySavedInfo, but it reads only the saved file and returns a
     * finished LevelInfo. It gives null when nothing is saved or the saved JSON lacks the word
     * arrays, and it deletes nothing.
     */
    public static LevelInfo createLevelInfo(String category, String file) throws IOException {
        final String json = readSavedJson(category, file + ".json");
        if (AppUtils.isNotEmptyString(json)) {
            final LevelInfo.Builder builder = new LevelInfo.Builder();
            try {
                builder.setName(file);
                builder.setFile(file);
                builder.setCategory(category);

                final JSONObject saveObj = new JSONObject(json);

                builder.setName(saveObj.optString("name", file));
                int percentage = saveObj.optInt("percentage", 0);
                int solvedCount = saveObj.optInt("solvedCount");

                JSONArray horJson = saveObj.getJSONArray("words_hor");
                JSONArray verJson = saveObj.getJSONArray("words_ver");
                int totalWords = horJson.length() + verJson.length();

                if (percentage == 0 && solvedCount > 0) {
                    percentage = Math.round(solvedCount * 100 / totalWords);
                }
                builder.setPercentage(percentage);
                builder.setTotalWords(totalWords);
                builder.setSolvedWords(solvedCount);
                return builder.build();
            } catch (Exception e) {
                Logger.error(e, e.getMessage());
            }
        }
        return null;

    }

    public static String getIconUrl(String category, String fileName) {
        return String.format("file:///android_asset/icons_%s/%s.png", category, fileName);
    }


    /**
     * Keeps only asset names ending in ".json". An exception while listing or reading ends the
     * scan and returns whatever was collected so far, which may be an empty map.
     */
    public static Map<String, LevelInfo.Builder> loadAssetLevelInfos(String category) {
        final String path = "levels_" + category;
        final Map<String, LevelInfo.Builder> levelInfoMap = new LinkedHashMap<>();
        try {
            final String[] files = appContext.getAssets().list(path);
            for (String file : files) {
                if (file.endsWith(".json")) {
                    String json = LevelHelper.readAssetLevel(path, file);

                    LevelInfo.Builder builder = createLevelInfoFromJson(json, file);
                    if (builder != null) {
                        levelInfoMap.put(builder.getFile(), builder);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return levelInfoMap;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static synchronized void deleteLevel(Level level) {
        final String category = level.getCategory();
        deleteLevelFile(level.getFile(), category);
    }

    public static synchronized void deleteLevelFile(String file, String category) {
        try {
            AppUtils.deleteJsonFile(file, category);
        } catch (Exception e) {
            Logger.error(e, "deleteFile");
        }
    }

    /**
     * Shorthand for moveLevel within one category.
     */
    static boolean renameLevel(Context context, String oldName, String category, String newName) {
        return moveLevel(context, oldName, category, newName, category);
    }

    /**
     * Moves the saved file oldName in category to newName in category2. Returns true only if the
     * source file existed and the rename succeeded. A missing source directory or file gives
     * false.
     */
    static boolean moveLevel(Context context, String oldName, String category, String newName, String category2) {
        try {
            final File dir = CategoryMigrations.getLevelsDir(category, context);
            final File dir2 = CategoryMigrations.getLevelsDir(category2, context);
            if (dir.exists()) {
                final File oldFile = new File(dir, oldName + ".json");
                final File newFile = new File(dir2, newName + ".json");

                if (oldFile.exists()) {
                    if (!dir2.exists()) {
                        // When moving across categories the target directory may not exist yet,
                        // and renameTo cannot place a file into a missing directory.
                        dir2.mkdir();
                    }
                    boolean success = false;
                    // Up to six rename attempts, with a 100 ms pause between them and none after
                    // the last.
                    for (int k = 0; k <= 5 && !success; k++) {
                        success = oldFile.renameTo(newFile);
                        if (!success && k < 5) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    if (success) {
                        // Rewrites the "name" field inside the moved file so it matches the new
                        // file name.
                        updateJsonName(category2, newName);
                    }
                    return success;
                }
            }
        } catch (Exception e) {
            Logger.error(e, "deleteFile");
        }
        return false;
    }

    /**
     * Reads through readSavedJson, so an encrypted file is read decrypted before it is written
     * back through AppUtils.writeJsonFile. Failures are reported, not thrown, so a completed
     * rename still returns true.
     */
    private static void updateJsonName(String category, String newName) {
        try {
            String jsonText = LevelLoader.readSavedJson(category, newName + ".json");
            if (jsonText != null) {
                final JSONObject obj = new JSONObject(jsonText);
                obj.put("name", newName);

                AppUtils.writeJsonFile(newName, category, obj.toString());
            }
        } catch (Exception e) {
            Logger.report(e);
        }
    }

    /**
     * Saves under the level's own file name; the success flag from writeLevelData is dropped.
     */
    public static synchronized void saveLevel(Level level, String category) {
        writeLevelData(level.toLevelData(), category, level.getFile());
    }

    /**
     * Returns false instead of throwing when the write fails. A full disk is logged to analytics
     * when the cause is an ErrnoException while AppUtils.isAlwaysTrue() holds. Otherwise it is
     * logged when the message contains ENOSPC or "o space left", which matches both "No space
     * left" and "no space left".
     */
    public static boolean writeLevelData(LevelData levelData, String category, String levelName) {
        try {
            AppUtils.writeJsonFile(levelName, category, new Gson().toJson(levelData));
            return true;
        } catch (IOException e) {
            Logger.error(e, "saveLevel");

            final String errorString = e.getMessage();

            if (AppUtils.isAlwaysTrue() && e.getCause() instanceof ErrnoException) {
                //full disk
                App.analytics.logEvent("NO_SPACE_LEFT");

            } else if (errorString != null && (errorString.contains("ENOSPC") || errorString.contains("o space left"))) {
                //full disk
                App.analytics.logEvent("NO_SPACE_LEFT");
            }
            return false;
        }
    }

    /**
     * Covers every default category plus the "daily" directory; afterwards loadLevelData can only
     * find bundled data.
     */
    public static void clearLevelFiles(Context context) {
        for (DbCategory category : CategoryMigrations.getDefaultCategories()) {
            AppUtils.deleteRecursively(CategoryMigrations.getLevelsDir(category.id, context));
        }
        AppUtils.deleteRecursively(CategoryMigrations.getLevelsDir("daily", context));
    }

    /**
     * Empty both when the directory is missing and when listFiles returns null. A non-empty result
     * comes from Arrays.asList, which is fixed-size, so callers cannot add to or remove from it.
     */
    public static List<File> listLevelFiles(String category) {
        final File dir = CategoryMigrations.getLevelsDir(category, appContext);
        if (!dir.exists()) {
            return Collections.emptyList();
        }
        final File[] files = dir.listFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(files);
    }

    /**
     * When two levels share a levelName, the later one in the list overwrites the earlier.
     */
    public static Map<String, DbLevel> indexLevelsByName(List<DbLevel> levels) {
        final Map<String, DbLevel> result = new HashMap<>();
        for (DbLevel level : levels) {
            result.put(level.levelName, level);
        }
        return result;
    }
}
