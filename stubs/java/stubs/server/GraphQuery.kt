// Stand-in for Microsoft Graph's OData query options: evaluates $filter, $search, $orderby,
// $select, $top, $skip/$skiptoken and $count over the stand-in server's JSON entities, the way
// Graph answers the collection requests the app builds.
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull

class ODataException(message: String) : Exception(message)

/** One page of a collection answer: the items, the count before paging, and the next offset. */
class ODataPage(val items: List<JsonObject>, val count: Int, val nextOffset: Int?)

/** Query options read case-insensitively, with or without the `$` prefix, as Graph accepts them. */
class ODataOptions(private val params: Map<String, String>) {
    fun get(name: String): String? =
        params.entries.firstOrNull { (k, _) -> k.removePrefix("$").equals(name, ignoreCase = true) }?.value

    fun apply(all: List<JsonObject>, defaultTop: Int, maxTop: Int = 999): ODataPage {
        var items = all
        get("filter")?.takeIf { it.isNotBlank() }?.let { f ->
            val expr = FilterParser(f).parse()
            items = items.filter { truthy(expr.eval(it)) }
        }
        get("search")?.takeIf { it.isNotBlank() }?.let { s -> items = items.filter { Search.matches(s, it) } }
        get("orderby")?.takeIf { it.isNotBlank() }?.let { items = orderBy(items, it) }
        val count = items.size
        val top = get("top")?.let { it.toIntOrNull() ?: throw ODataException("Invalid \$top: $it") } ?: defaultTop
        if (top < 0 || top > maxTop) throw ODataException("\$top must be between 0 and $maxTop")
        val skip = (get("skiptoken") ?: get("skip"))?.let { it.toIntOrNull() ?: throw ODataException("Invalid skip: $it") } ?: 0
        val page = items.drop(skip).take(top)
        val next = if (skip + page.size < count) skip + page.size else null
        return ODataPage(page.map { select(it) }, count, next)
    }

    fun select(item: JsonObject): JsonObject {
        val fields = get("select")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: return item
        return JsonObject(item.filterKeys { k -> k.startsWith("@odata.") || fields.any { it.equals(k, true) } })
    }

    private fun orderBy(items: List<JsonObject>, spec: String): List<JsonObject> {
        val keys = spec.split(',').map { part ->
            val words = part.trim().split(Regex("\\s+"))
            words[0] to (words.getOrNull(1)?.equals("desc", ignoreCase = true) == true)
        }
        val comparator = keys.map { (path, desc) ->
            val c = Comparator<JsonObject> { a, b -> compareValues(path(a, path), path(b, path)) }
            if (desc) c.reversed() else c
        }.reduce { a, b -> a.then(b) }
        return items.sortedWith(comparator)
    }

    companion object {
        /** Resolves `a/b`, `members/$count`, as comparable values (strings compared case-insensitively). */
        fun path(item: JsonElement?, path: String): Comparable<Any>? {
            @Suppress("UNCHECKED_CAST")
            return when (val v = resolve(item, path)) {
                is String -> v.lowercase() as Comparable<Any>
                is Comparable<*> -> v as Comparable<Any>
                else -> null
            }
        }

        fun resolve(item: JsonElement?, path: String): Any? {
            var cur: JsonElement? = item
            for (seg in path.split('/')) {
                cur = when {
                    seg.equals("\$count", true) -> return (cur as? JsonArray)?.size
                    cur is JsonObject -> cur.entries.firstOrNull { it.key.equals(seg, true) }?.value
                    else -> null
                }
            }
            return scalar(cur)
        }

        fun scalar(e: JsonElement?): Any? = when (e) {
            null, is JsonNull -> null
            is JsonPrimitive -> if (e.isString) e.content else e.booleanOrNull ?: e.doubleOrNull
            else -> e
        }

        fun truthy(v: Any?) = v == true
    }
}

/** Graph's directory `$search`: `"prop:term"` clauses joined by OR/AND, each matching a word prefix. */
object Search {
    private val clause = Regex("\"([^\"]*)\"|\\b(AND|OR)\\b")
    private val defaultProps = listOf("displayName", "userPrincipalName", "mail", "givenName")

    fun matches(search: String, item: JsonObject): Boolean {
        var result: Boolean? = null
        var op = "OR"
        for (m in clause.findAll(search)) {
            if (m.groupValues[2].isNotEmpty()) {
                op = m.groupValues[2]; continue
            }
            val text = m.groupValues[1]
            val (props, term) = if (':' in text) listOf(text.substringBefore(':')) to text.substringAfter(':')
            else defaultProps to text
            val hit = props.any { p -> wordPrefix(ODataOptions.resolve(item, p) as? String, term) }
            result = when (result) {
                null -> hit
                else -> if (op == "AND") result && hit else result || hit
            }
        }
        if (result == null) throw ODataException("Syntax error: \$search must hold quoted clauses")
        return result
    }

    private fun wordPrefix(value: String?, term: String): Boolean {
        if (value == null) return false
        val t = term.trim().lowercase()
        if (t.isEmpty()) return true
        val v = value.lowercase()
        return v.startsWith(t) || v.split(Regex("[\\s._@()#-]+")).any { it.startsWith(t) }
    }
}

/** A parsed `$filter` expression. */
fun interface Expr {
    fun eval(item: JsonElement?): Any?
}

/** Recursive-descent parser for the `$filter` forms the app sends (eq/ne/gt/ge/lt/le, and/or/not, any(), startswith). */
class FilterParser(private val text: String) {
    private val tokens = Regex("'(?:[^']|'')*'|\\(|\\)|,|[^\\s(),]+").findAll(text).map { it.value }.toList()
    private var pos = 0

    fun parse(): Expr {
        val e = or()
        if (pos != tokens.size) throw ODataException("Invalid filter clause: unexpected '${tokens[pos]}' in $text")
        return e
    }

    private fun peek() = tokens.getOrNull(pos)
    private fun next() = tokens.getOrNull(pos++) ?: throw ODataException("Invalid filter clause: $text")
    private fun accept(word: String) = peek()?.equals(word, true) == true && run { pos++; true }
    private fun expect(word: String) {
        if (!accept(word)) throw ODataException("Invalid filter clause: expected '$word' in $text")
    }

    private fun or(): Expr {
        var left = and()
        while (accept("or")) {
            val l = left; val r = and()
            left = Expr { l.eval(it) == true || r.eval(it) == true }
        }
        return left
    }

    private fun and(): Expr {
        var left = unary()
        while (accept("and")) {
            val l = left; val r = unary()
            left = Expr { l.eval(it) == true && r.eval(it) == true }
        }
        return left
    }

    private fun unary(): Expr {
        if (accept("not")) {
            val inner = unary()
            return Expr { inner.eval(it) != true }
        }
        if (accept("(")) {
            val inner = or()
            expect(")")
            return inner
        }
        val left = operand()
        val op = peek()?.lowercase()
        if (op in COMPARISONS) {
            pos++
            val right = operand()
            return Expr { compare(op!!, left.eval(it), right.eval(it)) }
        }
        return left
    }

    private fun operand(): Expr {
        val t = next()
        return when {
            t.startsWith("'") -> t.substring(1, t.length - 1).replace("''", "'").let { s -> Expr { s } }
            t == "true" || t == "false" -> t.toBoolean().let { b -> Expr { b } }
            t == "null" -> Expr { null }
            t.toDoubleOrNull() != null -> t.toDouble().let { d -> Expr { d } }
            t.equals("startswith", true) || t.equals("endswith", true) -> function(t.lowercase())
            peek() == "(" && t.contains('/') && t.substringAfterLast('/').let { it.equals("any", true) || it.equals("all", true) } ->
                lambda(t.substringBeforeLast('/'), t.substringAfterLast('/').lowercase())
            else -> Expr { item -> ODataOptions.resolve(item, t) }
        }
    }

    private fun function(name: String): Expr {
        expect("(")
        val a = operand(); expect(","); val b = operand(); expect(")")
        return Expr { item ->
            val s = a.eval(item) as? String
            val p = b.eval(item) as? String
            if (s == null || p == null) false
            else if (name == "startswith") s.startsWith(p, true) else s.endsWith(p, true)
        }
    }

    // path/any(x:x eq 'Team'): the lambda variable stands for each array element; the body runs
    // up to the lambda's closing parenthesis.
    private fun lambda(path: String, kind: String): Expr {
        expect("(")
        val head = next()
        val variable = head.substringBefore(':')
        val parts = mutableListOf(head.substringAfter(':', ""))
        var depth = 0
        while (true) {
            val t = next()
            if (t == "(") depth++
            if (t == ")") { if (depth == 0) break; depth-- }
            parts += t
        }
        val body = FilterParser(parts.filter { it.isNotEmpty() }.joinToString(" ")).parse()
        return Expr { item ->
            val array = (item as? JsonObject)?.entries?.firstOrNull { it.key.equals(path, true) }?.value as? JsonArray
                ?: return@Expr false
            val test = { e: JsonElement -> body.eval(JsonObject(mapOf(variable to e))) == true }
            if (kind == "any") array.any(test) else array.all(test)
        }
    }

    private fun compare(op: String, a: Any?, b: Any?): Boolean {
        if (op == "eq") return eq(a, b)
        if (op == "ne") return !eq(a, b)
        val c = when {
            a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
            a is String && b is String -> a.compareTo(b, ignoreCase = true)
            else -> return false
        }
        return when (op) { "gt" -> c > 0; "ge" -> c >= 0; "lt" -> c < 0; else -> c <= 0 }
    }

    private fun eq(a: Any?, b: Any?) = when {
        a is Number && b is Number -> a.toDouble() == b.toDouble()
        a is String && b is String -> a.equals(b, ignoreCase = true)
        else -> a == b
    }

    private companion object {
        val COMPARISONS = setOf("eq", "ne", "gt", "ge", "lt", "le")
    }
}
