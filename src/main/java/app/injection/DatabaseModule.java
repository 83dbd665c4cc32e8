package app.injection;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import ads.CategoryMigrations;
import com.belmelor.android.crossword.db.CrossDatabase;

import javax.inject.Provider;

/** The app's one database: Room with the schema migrations and the seed of CategoryMigrations. */
public final class DatabaseModule {
  public static Provider<CrossDatabase> create(GameSettings2 dependencies) {
    return () -> {
      RoomDatabase.Builder<CrossDatabase> builder = Room.databaseBuilder(dependencies.application, CrossDatabase.class, CrossDatabase.DB_NAME);
      CategoryMigrations.configureDatabase(builder);
      return builder.build();
    };
  }
}
