// Stand-in for the Anko SQLite members this app calls (Anko is not served): a thin layer over
// Android's SQLiteDatabase; values go in as bound parameters.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(ctx, name, factory, version) {
    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

open class SqlType(val text: String) {
    operator fun plus(m: SqlType) = SqlType("$text ${m.text}")
}

val INTEGER = SqlType("INTEGER")
val TEXT = SqlType("TEXT")
val PRIMARY_KEY = SqlType("PRIMARY KEY")
val AUTOINCREMENT = SqlType("AUTOINCREMENT")
fun DEFAULT(value: String) = SqlType("DEFAULT '${value.replace("'", "''")}'")

fun SQLiteDatabase.createTable(name: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) =
    execSQL("CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}`$name`(" +
        columns.joinToString(", ") { "${it.first} ${it.second.text}" } + ")")

fun SQLiteDatabase.dropTable(name: String, ifExists: Boolean = false) =
    execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$name`")

private fun values(pairs: Array<out Pair<String, Any?>>) = ContentValues().apply {
    pairs.forEach { (k, v) ->
        when (v) {
            null -> putNull(k)
            is Boolean -> put(k, if (v) 1 else 0)
            is Int -> put(k, v)
            is Long -> put(k, v)
            is Double -> put(k, v)
            else -> put(k, v.toString())
        }
    }
}

fun SQLiteDatabase.insert(table: String, vararg values: Pair<String, Any?>): Long = insert(table, null, values(values))

fun SQLiteDatabase.replace(table: String, vararg values: Pair<String, Any?>): Long = replace(table, null, values(values))

enum class SqlOrderDirection { ASC, DESC }

interface RowParser<T> {
    fun parseRow(columns: Array<Any?>): T
}

@Suppress("UNCHECKED_CAST")
fun <T1, T2, T3, R> rowParser(parser: (T1, T2, T3) -> R): RowParser<R> = object : RowParser<R> {
    override fun parseRow(columns: Array<Any?>) = parser(columns[0] as T1, columns[1] as T2, columns[2] as T3)
}

class SelectQueryBuilder(private val db: SQLiteDatabase, private val table: String, private val columns: Array<out String>) {
    private var where: String? = null
    private val args = ArrayList<String>()
    private var order: String? = null
    private var limit: String? = null

    /** "{name}" placeholders become bound parameters. */
    fun whereArgs(select: String, vararg values: Pair<String, Any>): SelectQueryBuilder {
        val named = values.toMap()
        where = Regex("\\{(\\w+)\\}").replace(select) { args.add(named.getValue(it.groupValues[1]).toString()); "?" }
        return this
    }

    fun orderBy(column: String, direction: SqlOrderDirection = SqlOrderDirection.ASC) = apply { order = "$column $direction" }

    fun limit(count: Int) = apply { limit = count.toString() }

    internal fun <T> rows(parser: RowParser<T>): List<T> =
        db.query(table, columns, where, args.toTypedArray(), null, null, order, limit).use { c ->
            generateSequence { if (c.moveToNext()) parser.parseRow(row(c)) else null }.toList()
        }

    private fun row(c: Cursor): Array<Any?> = Array(c.columnCount) {
        when (c.getType(it)) {
            Cursor.FIELD_TYPE_NULL -> null
            Cursor.FIELD_TYPE_INTEGER -> c.getLong(it)
            Cursor.FIELD_TYPE_FLOAT -> c.getDouble(it)
            else -> c.getString(it)
        }
    }
}

fun <T> SelectQueryBuilder.parseList(parser: RowParser<T>): List<T> = rows(parser)

fun <T> SelectQueryBuilder.parseOpt(parser: RowParser<T>): T? = rows(parser).firstOrNull()

fun SQLiteDatabase.select(table: String, vararg columns: String) = SelectQueryBuilder(this, table, columns)
