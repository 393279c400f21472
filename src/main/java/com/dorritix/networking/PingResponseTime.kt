/*
 * Top-level suspend helpers that time an HTTP GET to a URL, keep the latest successful ping on a
 * NetworkManager, Each one works through state held by the object it receives or extends.
 */
package com.dorritix.networking

import com.dorritix.acs.common.NotFound
import com.dorritix.common.Fail
import com.dorritix.common.Success

import io.ktor.client.request.prepareGet
import io.ktor.client.request.url

import kotlin.time.Duration
import kotlin.time.TimeSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
