package com.jaltelio.QDReader.model;

public class TicketInfo {
}
