package paging

typealias LoadType = androidx.paging.LoadType
