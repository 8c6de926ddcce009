/*
 * Runs a shell command on a background thread and copies each non-empty output line that contains
 * the filter text to a file, prefixed with a "yyyy-MM-dd HH:mm:ss" timestamp. The caller sets the
 * command, filter text and output stream, and sets running to true, through the setters before
 * start(). With running false, the loop ends before any line is read.
 */
package com.ixtavex.kit.utils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 执行命令读取日志输出，将包含过滤文本的行加上时间写入文件
 */
public class LogcatHelper {


    private static String getCurrentTimeString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static class LogDumper extends Thread {

        private BufferedReader reader;

        private Process process;

        String command;

        private FileOutputStream outputStream;

        /**
         * Cleared by setRunning(false), but readLine blocks, so the thread stops only after the
         * next line arrives or the stream ends.
         */
        private boolean running = false;

        /**
         * Must be non-null whenever an output stream is set, because String.contains throws
         * NullPointerException on a null argument.
         */
        private String filterText;

        public void setCommand(String command) {
            this.command = command;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void setFilterText(String filterText) {
            this.filterText = filterText;
        }

        public void setOutputStream(FileOutputStream outputStream) {
            this.outputStream = outputStream;
        }

        @Override
        public void run() {
            try {
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line = null;
                while (running && (line = reader.readLine()) != null) {
                    // Checked again after readLine because a stop request may land while the read
                    // is blocked.
                    if (!running) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    if (outputStream != null && line.contains(filterText)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(getCurrentTimeString()).append("  ").append(line).append("\n");
                        outputStream.write(sb.toString().getBytes());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Cleanup destroys the process and closes both the reader and the given output
                // stream, so the thread owns that stream once it has started.
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    outputStream = null;
                }
            }
        }
    }
}
