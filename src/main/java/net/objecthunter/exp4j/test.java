/*
 * Rewrites each top-level sum(...) call into its arguments joined by plus signs, then evaluates an
 * expression with exp4j after registering variadic avg, sum, first, max and min functions. The
 * evaluated double becomes a BigDecimal, optionally rounded half-up to a given scale; arithmetic
 * or argument errors during build or evaluation yield null. The main method chains the two:
 * convertSumToPlus first, then execute with no scale.
 */
package net.objecthunter.exp4j;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.OptionalDouble;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.function.Function;

public class test {

    public static void main(String[] args) {
        String expressionString = "sum(-23*22,-1*1)";

        // For this input the whole string is one match, so it becomes "-23*22 + -1*1" without
        // surrounding parentheses, which is -506 + -1 = -507.
        expressionString=convertSumToPlus(expressionString);
        BigDecimal res = execute(expressionString, null);


        System.out.println(res);
    }

    public static BigDecimal execute(String expressionString, Date dateWhichIsPreviousToCurrent) {
        // Passes a null scale, so the result is returned unrounded.
        return execute(expressionString, null, dateWhichIsPreviousToCurrent);
    }

    public static BigDecimal execute(String expressionString, Integer settings, Date dateWhichIsPreviousToCurrent) {
        System.out.println(expressionString);
        try {
            Function avg = new Function("avg", 0) {
                @Override
                public double apply(double... args) {
                    System.out.println("avg:" + args.length);
                    this.setNumArguments(args.length);
                    // An empty argument list gives an empty OptionalDouble, so the function
                    // returns 0.0 instead of throwing.
                    OptionalDouble average = Arrays.stream(args).average();
                    return average.isPresent() ? average.getAsDouble() : 0.0;

                }
            };
            Function sum = new Function("sum", 0) {
                @Override
                public double apply(double... args) {
                    return Arrays.stream(args).sum();

                }
            };
            Function first = new Function("first", 0) {
                @Override
                public double apply(double... args) {
                    // With no arguments first returns 0 rather than failing on args[0].
                    if (args.length == 0) {
                        return 0;
                    }
                    return args[0];

                }
            };
            Function max = new Function("max", 0) {
                @Override
                public double apply(double... args) {
                    // Both max and min fall back to 0.0 when called with no arguments.
                    return Arrays.stream(args).max().isPresent() ? Arrays.stream(args).max().getAsDouble() : 0.0;

                }
            };
            Function min = new Function("min", 0) {
                @Override
                public double apply(double... args) {
                    return Arrays.stream(args).min().isPresent() ? Arrays.stream(args).min().getAsDouble() : 0.0;

                }
            };


            Expression expression = new ExpressionBuilder(expressionString)
                    .function(sum)
                    .functions(avg)
                    .functions(first)
                    .functions(max)
                    .functions(min)
                    .build();
            double result = expression.evaluate();
            if (settings == null) {
                // BigDecimal.valueOf keeps the digits of Double.toString, so 0.1 stays 0.1 rather
                // than its binary expansion.
                return BigDecimal.valueOf(result);
            } else {
                // Rounds half-up to the given scale, for example 2.345 with scale 2 becomes 2.35.
                return BigDecimal.valueOf(result).setScale(settings, RoundingMode.HALF_UP);
            }

        } catch (ArithmeticException e) {
            return null;
        }catch (IllegalArgumentException ee){
            return null;
        }

    }



    public static String convertSumToPlus(String expression) {
        // Regex pattern to match sum functions
        Pattern pattern = Pattern.compile("sum\\(((?:[^()]|\\((?:[^()]|\\([^()]*\\))*\\))*)\\)",Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(expression);

        StringBuffer result = new StringBuffer();

        while (matcher.find()) {
            // Extract the arguments of the sum function
            String timeSeries = matcher.group(1);
            // Only commas outside every parenthesis separate the arguments; nested calls keep theirs
            ArrayList<String> timeSeriesArray = new ArrayList<>();
            int depth = 0, start = 0;
            for (int i = 0; i < timeSeries.length(); i++) {
                char c = timeSeries.charAt(i);
                // Depth rises on '(' and falls on ')', so in "a,f(b,c)" only the first comma
                // splits.
                depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                if (c == ',' && depth == 0) {
                    timeSeriesArray.add(timeSeries.substring(start, i));
                    start = i + 1;
                }
            }
            // The text after the last top-level comma is the final argument; an empty group yields
            // one empty string.
            timeSeriesArray.add(timeSeries.substring(start));

            // Trim whitespace from each argument
            ArrayList<String> trimmedSeries = new ArrayList<>();
            for (String series : timeSeriesArray) {
                trimmedSeries.add(series.trim());
            }

            // Combine the arguments with plus signs
            String replacement = String.join(" + ", trimmedSeries);
            // Parentheses keep precedence when the call is part of a larger expression, so
            // "2*sum(1,2)" becomes "2*(1 + 2)" = 6 rather than "2*1 + 2" = 4.
            if (matcher.start() > 0 || matcher.end() < expression.length()) {
                replacement = "(" + replacement + ")";
            }

            // Replace the matched sum function with the combined arguments
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }

        // Copies the text after the last match, or the whole input when nothing matched.
        matcher.appendTail(result);

        return result.toString();
    }


}
