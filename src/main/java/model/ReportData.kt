package model

/** What the statistics logger records and reports (LogInfo and the events built on it). */
interface ReportData
