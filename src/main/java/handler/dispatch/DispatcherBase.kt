package handler.dispatch

import kotlinx.coroutines.MainCoroutineDispatcher

// Base class for dispatchers that run on an Android Handler
sealed class DispatcherBase : MainCoroutineDispatcher()
