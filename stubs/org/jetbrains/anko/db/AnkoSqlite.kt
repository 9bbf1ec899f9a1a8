// Stand-in for Anko SQLite (Anko is not served): the helper, table DDL, insert/replace/update/delete and the
// select builder with row parsers that the app's db code calls. "{name}" placeholders are bound as parameters.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory? = null, version: Int = 1) :
    SQLiteOpenHelper(ctx, name, factory, version) {
    /**
     * Never closes the database, whereas Anko's helper counts nested use calls and closes it after
     * the outermost one ends.
     */
    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

open class SqlType(val name: String) {
    operator fun plus(m: SqlType) = SqlType("$name ${m.name}")
}

val INTEGER = SqlType("INTEGER")
val TEXT = SqlType("TEXT")
val PRIMARY_KEY = SqlType("PRIMARY KEY")
val AUTOINCREMENT = SqlType("AUTOINCREMENT")
fun DEFAULT(value: String) = SqlType("DEFAULT $value")

enum class SqlOrderDirection { ASC, DESC }

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

interface MapRowParser<out T> {
    fun parseRow(columns: Map<String, Any?>): T
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T1, reified T2, reified T3, R> rowParser(crossinline parser: (T1, T2, T3) -> R) = object : RowParser<R> {
    // No column count check here; Anko throws SQLiteException unless exactly three columns arrive.
    override fun parseRow(columns: Array<Any?>) = parser(columns[0] as T1, columns[1] as T2, columns[2] as T3)
}

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val cols = columns.joinToString(", ") { "`${it.first}` ${it.second.name}" }
    execSQL("CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}`$tableName`($cols)")
}

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) =
    execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$tableName`")

/**
 * Float, Short and any other type become text here, while Anko stores Float and Short as numbers
 * and throws on other types.
 */
private fun values(pairs: Array<out Pair<String, Any?>>) = ContentValues().apply {
    pairs.forEach { (k, v) ->
        when (v) {
            null -> putNull(k)
            is Boolean -> put(k, if (v) 1 else 0)
            is Int -> put(k, v)
            is Long -> put(k, v)
            is Double -> put(k, v)
            is ByteArray -> put(k, v)
            else -> put(k, v.toString())
        }
    }
}

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long = insert(tableName, null, values(values))

fun SQLiteDatabase.replace(tableName: String, vararg values: Pair<String, Any?>): Long = replace(tableName, null, values(values))

/** "{name}" → "?" with its value bound. */
private fun bind(where: String, args: Array<out Pair<String, Any>>): Pair<String, Array<String>> {
    val map = args.toMap()
    val bound = mutableListOf<String>()
    // A name with no matching argument throws NoSuchElementException here; Anko throws
    // IllegalStateException.
    val sql = Regex("\\{(\\w+)}").replace(where) { bound.add(map.getValue(it.groupValues[1]).toString()); "?" }
    return sql to bound.toTypedArray()
}

fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any>): Int {
    val (sql, bound) = bind(whereClause, args)
    return delete(tableName, sql.ifEmpty { null }, bound)
}

class UpdateQueryBuilder(private val db: SQLiteDatabase, private val table: String, private val values: Array<out Pair<String, Any?>>) {
    private var where: String? = null
    private var args: Array<out String> = emptyArray()

    fun whereSimple(select: String, vararg args: String) = apply { where = select; this.args = args }

    fun exec(): Int = db.update(table, values(values), where, args)
}

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>) = UpdateQueryBuilder(this, tableName, values)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val table: String, private val columns: Array<out String>) {
    private var where: String? = null
    private var args: Array<out String> = emptyArray()
    private val orders = mutableListOf<String>()
    private var limit: String? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>) = apply { bind(select, args).let { where = it.first; this.args = it.second } }

    fun whereSimple(select: String, vararg args: String) = apply { where = select; this.args = args }

    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC) = apply { orders.add("$value $direction") }

    fun limit(count: Int) = apply { limit = count.toString() }

    fun <T> exec(f: Cursor.() -> T): T = db.query(table, if (columns.isEmpty()) null else columns, where, args, null, null,
        orders.joinToString(", ").ifEmpty { null }, limit).use(f)
}

fun <T : Any> SelectQueryBuilder.parseList(parser: RowParser<T>): List<T> = exec { rows().map { parser.parseRow(it.values.toTypedArray()) } }

fun <T : Any> SelectQueryBuilder.parseList(parser: MapRowParser<T>): List<T> = exec { rows().map { parser.parseRow(it) } }

/**
 * Returns the first of several rows, where Anko throws SQLiteException when the cursor holds more
 * than one.
 */
fun <T : Any> SelectQueryBuilder.parseOpt(parser: RowParser<T>): T? = parseList(parser).firstOrNull()

private fun Cursor.rows(): List<Map<String, Any?>> {
    val out = mutableListOf<Map<String, Any?>>()
    while (moveToNext()) {
        // Keyed by name, so duplicate column names collapse and shift the positions a RowParser
        // reads; Anko reads columns by index.
        out.add(LinkedHashMap<String, Any?>().apply {
            for (i in 0 until columnCount) put(getColumnName(i), when (getType(i)) {
                Cursor.FIELD_TYPE_INTEGER -> getLong(i)
                Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
                Cursor.FIELD_TYPE_STRING -> getString(i)
                Cursor.FIELD_TYPE_BLOB -> getBlob(i)
                else -> null
            })
        })
    }
    return out
}

fun SQLiteDatabase.select(tableName: String, vararg columns: String) = SelectQueryBuilder(this, tableName, columns)
