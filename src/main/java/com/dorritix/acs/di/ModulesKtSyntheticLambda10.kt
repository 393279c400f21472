/*
 * Implements one invoke body that switches on the integer given at construction and reads its two
 * arguments differently in each branch. Branches 0 and 25 to 28, plus the else branch, build
 * repositories and data sources from a Koin scope, resolving each dependency by class with a null
 * qualifier. Branches 1 to 15 turn Compose text styling values into savable primitives or lists.
 * Branch 16 packs a NavHostController's stacks into a Bundle, branches 17 to 21 emit composable
 * content, and branches 22 to 24 copy a model with a new name. Every branch casts its arguments,
 * so a classId paired with the wrong argument types throws ClassCastException.
 */
package com.dorritix.acs.di

import android.os.Bundle
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.TestTagKt
import androidx.compose.ui.text.EmojiSupportMatch
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.PlatformParagraphStyle
import androidx.compose.ui.text.SaversKt
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.TextUnit
import androidx.core.os.bundleOf
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavBackStackEntryState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.room.util.TableInfoKt
import androidx.savedstate.SavedStateRegistryController
import coil3.util.LifecyclesKt
import com.dorritix.acs.R
import com.dorritix.acs.auth.ui.StartScreenKt
import com.dorritix.acs.contacts.data.OrganizationUserApiModel
import com.dorritix.acs.contacts.data.PeopleApiModel
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.theme.TeamsColors
import com.dorritix.acs.theme.ThemeKt
import io.sentry.util.FileUtils
import kotlin.collections.ArrayDeque
import kotlin.text.CharsKt

// Shared two-argument lambda: Koin factories, Compose savers and composable content, selected by classId.
class `ModulesKt$$ExternalSyntheticLambda10`(    private val classId:Int) :Function2<Any?,Any?,Any?> {

/**
 * The first argument is discarded, so two instances with the same classId behave identically.
 */
constructor(ignored:Int, classId:Int) : this(classId)

/**
 * Any classId not matched by 0 to 28, negatives included, falls to the else branch and builds a
 * GroupMembersLocalDataSource.
 */
override fun invoke(p1:Any?,p2:Any?):Any?{
    val modifier=Modifier
    val unit=Unit
    // Only branch 16 assigns bundle. It starts null and is created by the first non-empty section,
    // so a controller with nothing to save yields null.
    var bundle: Bundle? = null
    return when(classId){
// The parameters holder is never read; the config and silent-token repositories must already be
// registered in the same scope.
0->{val scope=p1 as org.koin.core.scope.Scope
val parametersHolder=p2 as org.koin.core.parameter.ParametersHolder
val tag= com.dorritix.acs.auth.data.DefaultAuthSessionRepository.log
val configRepo=scope.resolve(com.dorritix.acs.auth.data.DefaultAuthConfigRepository::class,null) as com.dorritix.acs.auth.data.DefaultAuthConfigRepository
val tokenRepo=scope.resolve(com.dorritix.acs.auth.domain.SilentTokenRepository::class,null) as com.dorritix.acs.auth.domain.SilentTokenRepository
com.dorritix.acs.auth.data.DefaultAuthSessionRepository(configRepo,tokenRepo)
}
1->{val saverScope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val locale=p2 as androidx.compose.ui.text.intl.Locale
// A text Locale is saved as its language tag, so English for the US becomes "en-US".
locale.platformLocale.toLanguageTag()
}
2->{
val listScope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val style=p2 as LineHeightStyle
// Each part is rewrapped in its value class for its own saver, giving a three-element list ordered
// alignment, trim, mode.
TableInfoKt.arrayListOf(    SaversKt.save(LineHeightStyle.Alignment(style.alignment),SaversKt.LineHeightStyleAlignmentSaver,listScope),    SaversKt.save(LineHeightStyle.Trim(style.trim),SaversKt.LineHeightStyleTrimSaver,listScope),    SaversKt.save(LineHeightStyle.Mode(style.mode),SaversKt.LineHeightStyleModeSaver,listScope))
}
3->{
val scope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val value=p2 as androidx.compose.ui.text.style.LineHeightStyle.Alignment
// Only the topRatio float is kept.
value.topRatio
}
4->{
val scope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val value=p2 as androidx.compose.ui.text.style.LineHeightStyle.Trim
// Saved as the underlying raw value alone.
value.value
}
5->{
val scope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val value=p2 as androidx.compose.ui.text.style.LineHeightStyle.Mode
// Saved as the underlying raw value alone.
value.value
}
6->{
val scope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val value=p2 as androidx.compose.ui.text.VerbatimTtsAnnotation
// Only the verbatim string is kept.
value.verbatim
}
7->{val saverScope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val style=p2 as ParagraphStyle
// This gives a nine-element positional list. textAlign, textDirection, lineHeight, lineBreak and
// hyphens are unboxed fields, so they are rewrapped in their value classes before reaching the
// matching saver. textIndent, platformStyle, lineHeightStyle and textMotion are passed to their
// savers as they are.
TableInfoKt.arrayListOf(    SaversKt.save(TextAlign(style.textAlign),SaversKt.TextAlignSaver,saverScope),    SaversKt.save(TextDirection(style.textDirection),SaversKt.TextDirectionSaver,saverScope),    SaversKt.save(TextUnit(style.lineHeight),SaversKt.TextUnitSaver,saverScope),    SaversKt.save(style.textIndent,SaversKt.TextIndentSaver,saverScope),    SaversKt.save(style.platformStyle,ParagraphKt.PlatformParagraphStyleSaver,saverScope),    SaversKt.save(style.lineHeightStyle,SaversKt.LineHeightStyleSaver,saverScope),    SaversKt.save(LineBreak(style.lineBreak),ParagraphKt.LineBreakSaver,saverScope),    SaversKt.save(Hyphens(style.hyphens),SaversKt.HyphensSaver,saverScope),    SaversKt.save(style.textMotion,ParagraphKt.TextMotionSaver,saverScope))
}
8->{val scope1=p1 as androidx.compose.runtime.saveable.SaveableHolder
val value=p2 as androidx.compose.ui.text.UrlAnnotation
// Only the URL string is kept.
value.url
}
9->{val saverScope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val style=p2 as SpanStyle
// This gives fourteen positional elements. Both colors are rebuilt from their raw longs, the sixth
// slot holds a fixed -1, and fontFeatureSettings is stored as is without a saver.
TableInfoKt.arrayListOf(    SaversKt.save(Color(style.textForegroundStyle.getColor_0d7_KjU().toULong()),SaversKt.ColorSaver,saverScope),    SaversKt.save(TextUnit(style.fontSize),SaversKt.TextUnitSaver,saverScope),    SaversKt.save(style.fontWeight,SaversKt.FontWeightSaver,saverScope),    SaversKt.save(style.fontStyle,SaversKt.FontStyleSaver,saverScope),    SaversKt.save(style.fontSynthesis,SaversKt.FontSynthesisSaver,saverScope),    -1,    style.fontFeatureSettings,    SaversKt.save(TextUnit(style.letterSpacing),SaversKt.TextUnitSaver,saverScope),    SaversKt.save(style.baselineShift,SaversKt.BaselineShiftSaver,saverScope),    SaversKt.save(style.textGeometricTransform,SaversKt.TextGeometricTransformSaver,saverScope),    SaversKt.save(style.localeList,SaversKt.LocaleListSaver,saverScope),    SaversKt.save(Color(style.background.toULong()),SaversKt.ColorSaver,saverScope),    SaversKt.save(style.textDecoration,SaversKt.TextDecorationSaver,saverScope),    SaversKt.save(style.shadow,SaversKt.ShadowSaver,saverScope))
}
10->{
val scope1=p1 as androidx.compose.runtime.saveable.SaveableHolder
val styles=p2 as TextLinkStyles
// Four elements ordered style, focused, hovered, pressed, each passed through SpanStyleSaver.
TableInfoKt.arrayListOf(    SaversKt.save(styles.style,SaversKt.SpanStyleSaver,scope1),    SaversKt.save(styles.focusedStyle,SaversKt.SpanStyleSaver,scope1),    SaversKt.save(styles.hoveredStyle,SaversKt.SpanStyleSaver,scope1),    SaversKt.save(styles.pressedStyle,SaversKt.SpanStyleSaver,scope1))
}
11->{val saverScope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val style=p2 as PlatformParagraphStyle
// Two elements: includeFontPadding as a plain Boolean, then the emoji match saved through its
// value class.
TableInfoKt.arrayListOf(style.includeFontPadding ,    SaversKt.save(EmojiSupportMatch(style.emojiSupportMatch) ,ParagraphKt.emojiSupportMatchSaver,saverScope))
}
12->{
val scope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val value=p2 as androidx.compose.ui.text.EmojiSupportMatch
// Saved as the raw value.
value.value
}
13->{
val scope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val value=p2 as androidx.compose.ui.text.style.LineBreak
// Saved as the raw mask.
value.mask
}
14->{
val saverScope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val motion=p2 as TextMotion
// Linearity goes through its saver, while subpixelTextPositioning is stored as a plain Boolean.
TableInfoKt.arrayListOf(    SaversKt.save(TextMotion.Linearity(motion.linearity),ParagraphKt.TextMotionLinearitySaver,saverScope),    motion.subpixelTextPositioning)
}
15->{
val scope=p1 as androidx.compose.runtime.saveable.SaveableHolder
val value=p2 as androidx.compose.ui.text.style.TextMotion.Linearity
// Saved as the raw value.
value.value
}
16->{val saverScope=p1 as SaveableHolder
val controller=p2 as NavHostController
// backQueue entries are written out in full, backStackMap is flattened into parallel id arrays,
// and backStackStates becomes one entry list per id.
val stateHolder=controller.impl
val backStackStates=stateHolder.backStackStates
val backQueue=stateHolder.backQueue
val backStackMap=stateHolder.backStackMap
val navigatorNames=ArrayList<String>()
val navigatorsBundle=bundleOf()
// No navigator contributes saved state, so the names list stays empty.
for ((key, value) in stateHolder._navigatorProvider._navigators.toMap()) {val navigatorName=key as String
value as Navigator<*>}
// The navigator-state bundle is attached only when some navigator name was collected.
if (!navigatorNames.isEmpty()) {bundle=bundleOf()
LifecyclesKt.putStringList_impl(navigatorsBundle,"android-support-nav:controller:navigatorState:names",navigatorNames)
bundle.putBundle("android-support-nav:controller:navigatorState",navigatorsBundle) }
if (!backQueue.isEmpty()) {if (bundle == null) {bundle=bundleOf()}
val backStackBundles=ArrayList<Bundle>()

// Each entry becomes a bundle of id, destination id, args and saved state. Missing args become an
// empty Bundle, so the args key is always present.
for (item in backQueue) {val navEntry=item as NavBackStackEntry
val destId=(navEntry.destination as NavDestination).impl.size
val entryId=navEntry.id
val innerImpl=navEntry.impl
val args=innerImpl.`getArguments$navigation_common_release`()
val savedState=bundleOf()
(innerImpl.savedStateRegistryController as SavedStateRegistryController).performSave(savedState)
val entryBundle=bundleOf()
entryBundle.putString("nav-entry-state:id",entryId)
entryBundle.putInt("nav-entry-state:destination-id",destId)
entryBundle.putBundle("nav-entry-state:args",args ?: bundleOf())
entryBundle.putBundle("nav-entry-state:saved-state",savedState)
backStackBundles.add(entryBundle)}
bundle.putParcelableArrayList("android-support-nav:controller:backStack",backStackBundles) }
if (!backStackMap.isEmpty()) {if (bundle == null) {bundle=bundleOf()}
// Index i of destIds pairs with index i of backStackIds in map iteration order. For example,
// {5→"a", 7→null} gives [5, 7] and ["a", ""].
val destIds=IntArray(backStackMap.size)
val backStackIds=ArrayList<String>()
var index=0
for ((key, value) in backStackMap) {val destId=(key as Number).toInt()
// A null id is stored as an empty string because the list holds only non-null strings.
val stateId=(value as String?) ?: ""
val nextIndex=index + 1
destIds[index]=destId
backStackIds.add(stateId)
index=nextIndex}
bundle.putIntArray("android-support-nav:controller:backStackDestIds",destIds)
LifecyclesKt.putStringList_impl(bundle,"android-support-nav:controller:backStackIds",backStackIds) }
// Each saved stack is written under the fixed prefix plus its id. The list of ids then names every
// per-id key written.
if (!backStackStates.isEmpty()) {if (bundle == null) {bundle=bundleOf()}
val stateIds=ArrayList<String>()
for ((key, value) in backStackStates) {val stateId=key as String
val states=value as ArrayDeque<*>
stateIds.add(stateId)
val stateBundles=ArrayList<Bundle>()

for (item in states) {val state=item as NavBackStackEntryState
val savedStateConfig=state.impl
val stateBundle=bundleOf()
// Saved entries use the same four keys as live entries, taken from upstream, extraBufferCapacity,
// onBufferOverflow and context. Null args become an empty Bundle, but context must be a non-null
// Bundle or the cast throws.
stateBundle.putString("nav-entry-state:id",savedStateConfig.upstream as String)
stateBundle.putInt("nav-entry-state:destination-id",savedStateConfig.extraBufferCapacity)
stateBundle.putBundle("nav-entry-state:args",(savedStateConfig.onBufferOverflow as Bundle?) ?: bundleOf())
stateBundle.putBundle("nav-entry-state:saved-state",savedStateConfig.context as Bundle)
stateBundles.add(stateBundle)}
bundle.putParcelableArrayList("android-support-nav:controller:backStackStates:" + stateId,stateBundles) }
LifecyclesKt.putStringList_impl(bundle,"android-support-nav:controller:backStackStates",stateIds) }
// The flag is written only when it is true.
if (controller.deepLinkHandled) {if (bundle == null) {bundle=bundleOf()}
bundle.putBoolean("android-support-nav:controller:deepLinkHandled",controller.deepLinkHandled) }
// Returns null when no section was written.
bundle}
17->{
val composer=p1 as ComposerImpl
val changed=p2 as Int
// Only the low two bits of changed are used. Bit 0 is passed on, and the second argument is false
// only when the bits equal 2, so changed 2 gives (0, false) and changed 3 gives (1, true). When
// shouldExecute returns false, skipToGroupEnd keeps the earlier output. The logo is sized 210 by
// 45 dp.
if (composer.shouldExecute(changed and 1 ,(changed and 3)!=2 )){StartScreenKt.MicrosoftLogo_iJQMabo(SizeKt.size_VpY3zN4(modifier,210.0f,45.0f),0L ,composer,6 ) } else {composer.skipToGroupEnd() }
unit
}
18->{
val composer=p1 as ComposerImpl
val changed=p2 as Int
// This draws a 64 dp icon tinted with the theme's regularText color. Its null content description
// leaves it without an accessibility label.
if (composer.shouldExecute(changed and 1 ,(changed and 3)!=2 )){val qrCodeScanner=TableInfoKt.getQrCodeScanner()
val regularText=(composer.consume(ThemeKt.LocalColors) as TeamsColors).regularText
IconKt.Icon_ww6aTOc_2(qrCodeScanner, null,SizeKt.size_3ABfNKs(modifier,64.0f),regularText,composer,432 ,0 ) } else {composer.skipToGroupEnd() }
unit
}
19->{
val composer=p1 as ComposerImpl
val value=p2 as Int
// The incoming changed value is ignored and updateChangedFlags(1) is passed instead.
StartScreenKt.FailedToLoadDataView(Updater.updateChangedFlags(1 ),composer)
unit
}
// Kind 20, the alone-in-meeting text, stands in NoVideo's content (ComposableSingletons$ParticipantStreamViewKt).
21->{
val composer=p1 as ComposerImpl
val value=p2 as Int
// As in branch 19, p2 is ignored and updateChangedFlags(1) is passed.
CharsKt.WearHfPostAnimationRefresher(Updater.updateChangedFlags(1),composer)
unit
}
// Kind 22 (a contact under a numbered name) stands in ChatsContactsDataSource.fetch.
// Returns a new user with the replacement name, keeping id, userPrincipalName and userType.
23->{val user=p1 as com.dorritix.acs.contacts.data.OrganizationUserApiModel
val name=p2 as String
OrganizationUserApiModel(user.id,name,user.userPrincipalName,user.userType)

}
// Kind 24 (a person under a numbered name) stands in PeopleRemoteDataSource.fetch.
25->{
val scope=p1 as org.koin.core.scope.Scope
val parametersHolder=p2 as org.koin.core.parameter.ParametersHolder
val tag=com.dorritix.acs.user.data.DefaultUserRepository.log
// All four dependencies come from the same scope and are passed in resolution order: HTTP client,
// config, session, then profile photos.
val httpClient=scope.resolve(io.ktor.client.HttpClient::class,null) as io.ktor.client.HttpClient
val configRepo=scope.resolve(com.dorritix.acs.auth.data.DefaultAuthConfigRepository::class,null) as com.dorritix.acs.auth.data.DefaultAuthConfigRepository
val authSession=scope.resolve(com.dorritix.acs.auth.data.DefaultAuthSessionRepository::class,null) as com.dorritix.acs.auth.data.DefaultAuthSessionRepository
val profilePhotoRepo=scope.resolve(com.dorritix.acs.contacts.data.ProfilePhotoRepository::class,null) as com.dorritix.acs.contacts.data.ProfilePhotoRepository
com.dorritix.acs.user.data.DefaultUserRepository(httpClient,configRepo,authSession,profilePhotoRepo)
}
26->{
val scope=p1 as org.koin.core.scope.Scope
val parametersHolder=p2 as org.koin.core.parameter.ParametersHolder
// The search and member-search repositories are resolved separately, so each needs its own scope
// registration.
val groupsSearchRepository=scope.resolve(com.dorritix.acs.groups.data.GroupsSearchRepository::class,null) as com.dorritix.acs.groups.data.GroupsSearchRepository
val groupMembersSearchRepository=scope.resolve(com.dorritix.acs.groups.data.GroupMembersSearchRepository::class,null) as com.dorritix.acs.groups.data.GroupMembersSearchRepository
com.dorritix.acs.groups.data.GroupsRepository(groupsSearchRepository,groupMembersSearchRepository)
}
27->{val scope=p1 as org.koin.core.scope.Scope
val parametersHolder=p2 as org.koin.core.parameter.ParametersHolder
// Dispatchers are resolved first but passed last, after the remote and local sources.
val dispatchers=scope.resolve(com.dorritix.coroutines.AppDispatchers::class,null) as com.dorritix.coroutines.AppDispatchers
val groupsRemoteDataSource=scope.resolve(com.dorritix.acs.groups.data.source.GroupsRemoteDataSource::class,null) as com.dorritix.acs.groups.data.source.GroupsRemoteDataSource
val groupsLocalDataSource=scope.resolve(com.dorritix.acs.groups.data.source.GroupsLocalDataSource::class,null) as com.dorritix.acs.groups.data.source.GroupsLocalDataSource
com.dorritix.acs.groups.data.GroupsSearchRepository(groupsRemoteDataSource,groupsLocalDataSource,dispatchers)
}
28->{val scope=p1 as org.koin.core.scope.Scope
val parametersHolder=p2 as org.koin.core.parameter.ParametersHolder
val fuzzySearchFactory=scope.resolve(com.dorritix.fuzzysearch.FuzzySearchFactoryImpl::class,null) as com.dorritix.fuzzysearch.FuzzySearchFactoryImpl
val dispatchers=scope.resolve(com.dorritix.coroutines.AppDispatchers::class,null) as com.dorritix.coroutines.AppDispatchers
// A lambda object built with selector 26 is passed as the first constructor argument.
val lambda=`ModulesKt$$ExternalSyntheticLambda0`(26)
com.dorritix.acs.groups.data.source.GroupsLocalDataSource(lambda,fuzzySearchFactory,dispatchers)
}
else->{val scope=p1 as org.koin.core.scope.Scope
val parametersHolder=p2 as org.koin.core.parameter.ParametersHolder
val fuzzySearchFactory=scope.resolve(com.dorritix.fuzzysearch.FuzzySearchFactoryImpl::class,null) as com.dorritix.fuzzysearch.FuzzySearchFactoryImpl
val dispatchers=scope.resolve(com.dorritix.coroutines.AppDispatchers::class,null) as com.dorritix.coroutines.AppDispatchers
// This mirrors branch 28 but uses selector 22 and builds the members variant of the local source.
val lambda=`ModulesKt$$ExternalSyntheticLambda0`(22)
com.dorritix.acs.groups.data.source.GroupMembersLocalDataSource(lambda,fuzzySearchFactory,dispatchers)
}
}
}
}
