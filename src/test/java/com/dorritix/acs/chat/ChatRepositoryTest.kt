package com.dorritix.acs.chat

import android.app.Application
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getError
import com.dorritix.acs.chat.domain.ChatType
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.contacts.SignedIn
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandIns

@RunWith(RobolectricTestRunner::class)
class ChatRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)
    /**
     * SignedIn supplies the client, auth config and session that the repository shares with the
     * sign-in; signIn must run at the start of each test before any repository call.
     */
    private val s = SignedIn(app, standIns)
    private val chats = ChatRepository(s.client, s.authConfig, s.session)

    @After fun stop() = standIns.stop()

    @Test
    fun theCallsChatIsFoundOrCreatedAndAPicturePostedToIt() = runBlocking {
        s.signIn()
        // Dana already chats with Ari one-on-one.
        val ari = chats.getChatWithUser(ARI).get()!!
        assertEquals("19:a1d9c0de-0001_a1d9c0de-0002@unq.gbl.spaces", ari.id)
        assertEquals(ChatType.ONE_ON_ONE, ari.chatType)

        // With Farah there is none yet: it is created, then found.
        assertTrue(chats.getChatWithUser(FARAH).getError() is NotFound)
        // The lookup right after the create must find the new chat, so a created chat is visible
        // to later searches.
        val created = chats.createChatWithUser(FARAH).get()!!
        assertEquals(created.id, chats.getChatWithUser(FARAH).get()!!.id)

        // A picture goes into the chat as hosted content.
        val png = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 1, 2, 3)
        // NO_WRAP keeps line breaks out of the Base64 payload.
        val sent = chats.sendImageToChat(ari.id, Base64.encodeToString(png, Base64.NO_WRAP)).get()!!
        // Reads the chat's messages straight from the server and picks the one whose id the send
        // returned.
        val message = Json.parseToJsonElement(s.get("/v1.0/chats/${ari.id}/messages")).jsonObject["value"]!!
            .jsonArray.map { it.jsonObject }.single { it["id"]!!.jsonPrimitive.content == sent.id }
        // The message's picture is the hosted content the body points at.
        val src = Regex("src=\"([^\"]+)\"").find(message["body"]!!.jsonObject["content"]!!.jsonPrimitive.content)!!
        val hosted = s.getBytes(src.groupValues[1].removePrefix(standIns.server.baseUrl))
        assertArrayEquals(png, hosted)
    }

    @Test
    fun aGroupChatMatchesOnlyTheSameMembers() = runBlocking {
        s.signIn()
        // For these two members a group chat already exists on the server, and the lookup returns
        // it.
        val crew = chats.getGroupChat(listOf(BO, EMIL)).get()!!
        assertEquals("19:5e1f0c0a6f1b4c0e9d3b@thread.v2", crew.id)
        // Bo alone with Dana is another set: no group chat, one is created with both.
        assertTrue(chats.getGroupChat(listOf(BO, ARI)).getError() is NotFound)
        // The new chat's id must differ from the existing one, since its member set differs.
        val created = chats.createGroupChat(listOf(BO, ARI)).get()!!
        assertNotEquals(crew.id, created.id)
        // Looking up with the members in the other order finds the created chat, so matching does
        // not depend on order.
        assertEquals(created.id, chats.getGroupChat(listOf(ARI, BO)).get()!!.id)
    }

    private companion object {
        const val ARI = "a1d9c0de-0002-4000-8000-000000000002"
        const val BO = "a1d9c0de-0003-4000-8000-000000000003"
        const val EMIL = "a1d9c0de-0005-4000-8000-000000000005"
        const val FARAH = "a1d9c0de-0006-4000-8000-000000000006"
    }
}
