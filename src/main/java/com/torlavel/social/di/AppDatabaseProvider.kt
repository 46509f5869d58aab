/*
 * Builds the app's Room database for the dependency graph. get() takes a Context from its provider
 * and hands it to the static createDatabase. createDatabase registers the migration list, allows a
 * destructive rebuild and checks the result before returning it. The static method can also be
 * called directly with a Context. Nothing here keeps the built instance, so each call makes a new
 * builder and database object.
 */
package com.torlavel.social.di

import android.content.Context
import androidx.room.Room
import dagger.internal.Preconditions
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.MIGRATION_67_68
import com.torlavel.social.data.local.MIGRATION_70_71
import com.torlavel.social.data.local.MIGRATION_71_72
import com.torlavel.social.data.local.MIGRATION_72_73
import com.torlavel.social.data.local.MIGRATION_73_74
import com.torlavel.social.data.local.MIGRATION_74_75
import com.torlavel.social.data.local.MIGRATION_75_76
import com.torlavel.social.data.local.MIGRATION_76_77
import com.torlavel.social.data.local.MIGRATION_77_78
import com.torlavel.social.data.local.MIGRATION_78_79
import com.torlavel.social.data.local.MIGRATION_79_80
import com.torlavel.social.data.local.MIGRATION_80_81
import com.torlavel.social.data.local.MIGRATION_81_82
import com.torlavel.social.data.local.MIGRATION_82_83
import com.torlavel.social.data.local.MIGRATION_83_84
import com.torlavel.social.data.local.MIGRATION_84_85
import com.torlavel.social.data.local.MIGRATION_85_86
import com.torlavel.social.data.local.MIGRATION_86_87
import com.torlavel.social.data.local.MIGRATION_87_88
import com.torlavel.social.data.local.MIGRATION_88_89
import dagger.internal.Factory
import javax.inject.Provider

/**
 * 创建 Room [AppDatabase]：登记迁移，缺少迁移路径时回退为破坏式重建。
 *
 * @property contextProvider 负责按需提供当前链路所需的 [Context] 依赖。
 */
class AppDatabaseProvider(
    private val contextProvider: Provider<Context>,
) : Factory<AppDatabase> {
    override fun get(): AppDatabase {
        return createDatabase(contextProvider.get())
    }

    companion object {
            /**
             * The database file is named social_app_db, so changing that string opens a different
             * database file instead of the existing one.
             */
            @JvmStatic
            fun createDatabase(context: Context): AppDatabase {
                // 触发模块对象初始化。
                DatabaseModuleStability.javaClass
                // Room needs an unbroken chain of registered migrations from the stored version.
                // The list jumps from 67_68 to 70_71, so a database at version 67, 68 or 69 cannot
                // reach 70. Under fallbackToDestructiveMigration, such a database is dropped and
                // recreated and its rows are lost. A database at 75, by contrast, steps through
                // 75_76, 76_77 and onward. The trailing also check throws if build() ever gave
                // null, in line with Dagger's non-null rule for provided values.
                return Room
                    .databaseBuilder(
                        context,
                        AppDatabase::class.java,
                        "social_app_db"
                    ).addMigrations(
                        MIGRATION_67_68,
                        MIGRATION_70_71,
                        MIGRATION_71_72,
                        MIGRATION_72_73,
                        MIGRATION_73_74,
                        MIGRATION_74_75,
                        MIGRATION_75_76,
                        MIGRATION_76_77,
                        MIGRATION_77_78,
                        MIGRATION_78_79,
                        MIGRATION_79_80,
                        MIGRATION_80_81,
                        MIGRATION_81_82,
                        MIGRATION_82_83,
                        MIGRATION_83_84,
                        MIGRATION_84_85,
                        MIGRATION_85_86,
                        MIGRATION_86_87,
                        MIGRATION_87_88,
                        MIGRATION_88_89,
                    )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also(Preconditions::checkNotNullFromProvides)
            }
    }
}
