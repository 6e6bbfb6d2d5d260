// Stand-in for Anko (org.jetbrains.anko.db, anko-sqlite) over android.database.sqlite: an open
// helper with use {}, table creation, select / insert / update with {name} placeholders bound as
// SQL arguments, transactions and row parsers; written from the project's callers.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * An open helper whose database stays open while at least one use {} block runs (from any
 * thread) and is closed when the last one ends.
 */
abstract class ManagedSQLiteOpenHelper(
    ctx: Context,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(ctx, name, factory, version) {

    private var users = 0
    private var database: SQLiteDatabase? = null

    fun <T> use(f: SQLiteDatabase.() -> T): T {
        val db = openDatabase()
        try {
            return db.f()
        } finally {
            closeDatabase()
        }
    }

    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        users++
        val db = database?.takeIf { it.isOpen } ?: writableDatabase
        database = db
        return db
    }

    @Synchronized
    private fun closeDatabase() {
        users--
        if (users == 0) {
            database?.close()
            database = null
        }
    }
}

/** A column type for createTable; a modifier is added with +. */
class SqlType(val name: String) {
    operator fun plus(modifier: SqlTypeModifier): SqlType = SqlType("$name ${modifier.modifier}")
}

class SqlTypeModifier(val modifier: String)

val TEXT: SqlType = SqlType("TEXT")

val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifier("PRIMARY KEY")

private fun quote(name: String): String = "`" + name.replace("`", "``") + "`"

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean, vararg columns: Pair<String, SqlType>) {
    val ifNot = if (ifNotExists) "IF NOT EXISTS " else ""
    val cols = columns.joinToString(", ") { (col, type) -> quote(col) + " " + type.name }
    execSQL("CREATE TABLE $ifNot${quote(tableName)}($cols)")
}

private val placeholder = Regex("\\{(\\w+)\\}")

/**
 * Turns "url={URL}" with URL to value (a name matched regardless of case) into "url=?" and the argument list, in placeholder order; the
 * values are bound as SQL arguments, never pasted into the SQL.
 */
private fun bindPlaceholders(select: String, args: Array<out Pair<String, Any>>): Pair<String, Array<String>> {
    val values = args.toMap()
    val bound = ArrayList<String>()
    // Anko's whereArgs writes each value into the SQL text: numbers as they are, Booleans as 1 or
    // 0, anything else quoted with its quotes doubled. Here every value, a Boolean too, is bound
    // as its toString() text. A missing key throws IllegalArgumentException here, where Anko
    // throws IllegalStateException.
    val sql = placeholder.replace(select) { match ->
        val key = match.groupValues[1]
        val value = values[key] ?: throw IllegalArgumentException("No value for {$key} in \"$select\"")
        bound.add(value.toString())
        "?"
    }
    return sql to bound.toTypedArray()
}

private fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val values = ContentValues()
    for ((key, value) in this) {
        when (value) {
            null -> values.putNull(key)
            is String -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Boolean -> values.put(key, value)
            is Double -> values.put(key, value)
            is Float -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            else -> throw IllegalArgumentException("Column $key: unsupported value type ${value.javaClass.name}")
        }
    }
    return values
}

/** SELECT * FROM table, with an optional WHERE set by whereArgs. */
class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val (sql, bound) = bindPlaceholders(select, args)
        selection = sql
        selectionArgs = bound
        return this
    }

    /** Runs the query and f on its cursor; the cursor is closed afterwards. */
    fun <T> exec(f: Cursor.() -> T): T {
        val cursor = db.query(tableName, null, selection, selectionArgs, null, null, null)
        try {
            return cursor.f()
        } finally {
            cursor.close()
        }
    }
}

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

/** Same as the member SelectQueryBuilder.whereArgs (callers import it by this name). */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun SelectQueryBuilder.whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder =
    this.whereArgs(select, *args)

/** UPDATE table SET the values, on the rows chosen by whereArgs (all rows without it). */
class UpdateQueryBuilder(
    private val db: SQLiteDatabase,
    private val tableName: String,
    private val values: Array<out Pair<String, Any?>>
) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        val (sql, bound) = bindPlaceholders(select, args)
        selection = sql
        selectionArgs = bound
        return this
    }

    /** Runs the update; returns the number of rows changed. */
    fun exec(): Int = db.update(tableName, values.toContentValues(), selection, selectionArgs)
}

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>): UpdateQueryBuilder =
    UpdateQueryBuilder(this, tableName, values)

/** INSERT one row; returns its row id, or -1 on failure. */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
    insert(tableName, null, values.toContentValues())

/** Runs code in a transaction, committed when code returns normally. */
fun SQLiteDatabase.transaction(code: SQLiteDatabase.() -> Unit) {
    beginTransaction()
    try {
        code()
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}

/** Turns one row (its column values in order) into a T. */
interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

private fun Cursor.readRow(): Array<Any?> = Array(columnCount) { i ->
    when (getType(i)) {
        Cursor.FIELD_TYPE_NULL -> null
        Cursor.FIELD_TYPE_INTEGER -> getLong(i)
        Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
        Cursor.FIELD_TYPE_BLOB -> getBlob(i)
        else -> getString(i)
    }
}

/** The row, or null when there is none; throws when there are several. */
fun <T : Any> Cursor.parseOpt(parser: RowParser<T>): T? {
    // Anko throws SQLiteException for more than one row, and this stub throws
    // IllegalStateException.
    if (count > 1) throw IllegalStateException("parseOpt needs at most one row, the query gave $count")
    if (!moveToFirst()) return null
    return parser.parseRow(readRow())
}

fun <T : Any> SelectQueryBuilder.parseOpt(parser: RowParser<T>): T? = exec { parseOpt(parser) }

/**
 * Builds a T through its public constructor taking one argument per column, in column order.
 * SQLite integers and reals are narrowed to the parameter types (Int, Short, Byte, Boolean, Float).
 */
inline fun <reified T : Any> classParser(): RowParser<T> = ClassParser(T::class.java)

@PublishedApi
internal class ClassParser<T : Any>(private val type: Class<T>) : RowParser<T> {

    override fun parseRow(columns: Array<Any?>): T {
        // This stub tries each public constructor of the right arity, in turn, for every row.
        // Anko's classParser picks one constructor when the parser is created, and throws then if
        // none qualifies or several do without a @ClassParserConstructor mark.
        for (constructor in type.constructors) {
            if (constructor.isSynthetic || constructor.parameterTypes.size != columns.size) continue
            val args = arrayOfNulls<Any>(columns.size)
            var fits = true
            for (i in columns.indices) {
                val arg = convert(columns[i], constructor.parameterTypes[i])
                if (arg === NO_FIT) {
                    fits = false
                    break
                }
                args[i] = arg
            }
            if (fits) {
                @Suppress("UNCHECKED_CAST")
                return constructor.newInstance(*args) as T
            }
        }
        throw IllegalStateException("${type.name} has no public constructor for ${columns.size} columns of these types")
    }

    private fun convert(value: Any?, target: Class<*>): Any? {
        if (value == null) return if (target.isPrimitive) NO_FIT else null
        return when (target) {
            java.lang.Long.TYPE, java.lang.Long::class.java -> (value as? Long) ?: NO_FIT
            java.lang.Integer.TYPE, java.lang.Integer::class.java -> (value as? Long)?.toInt() ?: NO_FIT
            java.lang.Short.TYPE, java.lang.Short::class.java -> (value as? Long)?.toShort() ?: NO_FIT
            java.lang.Byte.TYPE, java.lang.Byte::class.java -> (value as? Long)?.toByte() ?: NO_FIT
            java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> (value as? Long)?.let { it != 0L } ?: NO_FIT
            java.lang.Double.TYPE, java.lang.Double::class.java -> (value as? Number)?.toDouble() ?: NO_FIT
            java.lang.Float.TYPE, java.lang.Float::class.java -> (value as? Number)?.toFloat() ?: NO_FIT
            else -> if (target.isInstance(value)) value else NO_FIT
        }
    }

    private companion object {
        val NO_FIT = Any()
    }
}
