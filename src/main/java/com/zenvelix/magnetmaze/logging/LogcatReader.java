/*
 * Captures the device log as one string by running logcat and reading its output to the end. On an
 * IOException it logs the failure and returns a fixed message instead.
 */
package com.zenvelix.magnetmaze.logging;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LogcatReader
{
    public String readLogcat()
    {
        try
        {
            // -d dumps the current buffer and exits, which lets the read loop reach end of stream.
            // -v time prefixes each line with a timestamp.
            InputStream inputStream = Runtime.getRuntime().exec("logcat -d -v time").getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String nextLine;
            StringBuilder stringBuilder = new StringBuilder();

            while (true)
            {
                nextLine = bufferedReader.readLine();

                if (nextLine == null)
                {
                    break;
                }

                // readLine strips line terminators and none are added back, so consecutive log
                // lines run together in the result.
                stringBuilder.append(nextLine);
            }

            inputStream.close();

            return stringBuilder.toString();
        }
        catch (IOException ex)
        {
            Log.e("Logger", "LogCat read failed.", ex);
            return "LogCat read failed.";
        }
    }
}
